/*
 * Stands in for the platform AI app's MindStackToolService: the OpenAPI parameters the host stored
 * for an API id (putOpenApiParams), and tool calls, run by the handler the host gave for the
 * operation (handle) and answered as a JSON object string.
 */
package standin;

import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.ai.mindstack.provider.tool.impl.model.GaiToolDefinition;
import kd.ai.mindstack.utils.SerializableTuple;

public class MindStackToolService {

    private final Map<Long, SerializableTuple<Map<String, Map<String, Object>>, Map<String, Map<String, Object>>>> openApiParams = new ConcurrentHashMap<>();
    private final Map<String, Function<Map<String, Object>, Object>> handlers = new ConcurrentHashMap<>();

    public void putOpenApiParams(long openApiId, Map<String, Map<String, Object>> input, Map<String, Map<String, Object>> output) {
        openApiParams.put(openApiId, new SerializableTuple<>(input, output));
    }

    public void handle(String operationId, Function<Map<String, Object>, Object> handler) {
        handlers.put(operationId, handler);
    }

    public SerializableTuple<Map<String, Map<String, Object>>, Map<String, Map<String, Object>>> searchOpenApiParams(long openApiId) {
        return openApiParams.get(openApiId);
    }

    public String call(GaiToolDefinition toolDefinition, String operationId, Map<String, Object> params) {
        Function<Map<String, Object>, Object> handler = handlers.get(operationId);
        if (handler == null) {
            throw new IllegalArgumentException("No operation " + operationId + " in tool " + toolDefinition.getCode());
        }
        return JSON.toJSONString(handler.apply(params));
    }
}
