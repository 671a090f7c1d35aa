/*
 * Forwards both tool operations to the remote MindStackToolService, packing each method's
 * arguments into an array in declaration order.
 */
package kd.ai.mindstack.service.impl;

import java.util.Map;

import kd.ai.mindstack.provider.tool.impl.model.GaiToolDefinition;
import kd.ai.mindstack.service.ToolService;
import kd.ai.mindstack.utils.SerializableTuple;
import kd.bos.servicehelper.DispatchServiceHelper;

public class ToolMServiceImpl implements ToolService {


    @Override
    public SerializableTuple<Map<String, Map<String, Object>>, Map<String, Map<String, Object>>> searchOpenApiParams(long openApiId) {
        // openApiId is autoboxed to a Long in the array; the raw SerializableTuple cast does not
        // check the two map types, so a mismatch shows up only when an element is read.
        return (SerializableTuple) DispatchServiceHelper.invokeBizService("ai", "gai",
                "MindStackToolService", "searchOpenApiParams", new Object[]{openApiId});
    }

    @Override
    public String call(GaiToolDefinition toolDefinition,
                       String operationId,
                       Map<String, Object> params) {
        // The cast to String is checked here, so a non-string result throws ClassCastException at
        // once.
        return (String) DispatchServiceHelper.invokeBizService("ai", "gai",
                "MindStackToolService", "call", new Object[]{toolDefinition, operationId, params});
    }
}
