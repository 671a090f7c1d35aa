/*
 * Gives access to open API tools: searchOpenApiParams returns a pair of name-to-parameter-map maps
 * for an API id, and call runs one operation of a tool definition with the given params and
 * returns a string.
 */
package kd.ai.mindstack.service;

import java.util.Map;

import kd.ai.mindstack.provider.tool.impl.model.GaiToolDefinition;
import kd.ai.mindstack.service.impl.ToolMServiceImpl;
import kd.ai.mindstack.utils.SerializableTuple;

/**
 * Tool服务接口
 */
public interface ToolService {

    static ToolService create(){
        return new ToolMServiceImpl();
    }

    SerializableTuple<Map<String, Map<String, Object>>, Map<String, Map<String, Object>>> searchOpenApiParams(long openApiId);

    String call(GaiToolDefinition toolDefinition,
                String operationId,
                Map<String, Object> params);
}
