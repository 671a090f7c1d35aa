/*
 * Loads tool definitions and calls tools through ToolService. queryToolDefinition reads the
 * gai_tool record by number and builds the GaiToolDefinition that executeTool later needs together
 * with an operation id. queryOpenApiParams fetches the parameter maps for a numeric operation id.
 * Failures while loading or executing are rethrown as RuntimeException carrying the tool code.
 */
package kd.ai.mindstack.provider.tool.impl.client;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import kd.ai.mindstack.provider.tool.impl.model.GaiToolDefinition;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolType;
import kd.ai.mindstack.service.ToolService;
import kd.ai.mindstack.utils.SerializableTuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class GaiToolClient {

    private final ToolService toolService = ToolService.create();

    public Optional<GaiToolDefinition> queryToolDefinition(String toolCode) {
        try {
            DynamicObject tool = BusinessDataServiceHelper.loadSingleFromCache(
                    "gai_tool",
                    "tool_type,config_tag,description,enable",
                    new QFilter("number", "=", toolCode).toArray());

            // No record with that number yields an empty Optional, not an exception.
            if (tool == null) {
                return Optional.empty();
            }

            long toolId = Long.parseLong(tool.getPkValue().toString());
            String type = tool.getString("tool_type");
            String configTag = tool.getString("config_tag");
            String description = tool.getLocaleString("description").getLocaleValue();
            boolean enable = tool.getBoolean("enable");
            // A disabled tool is treated like a missing one; the fields already read are
            // discarded.
            if (!enable) {
                return Optional.empty();
            } else {
                GaiToolDefinition gaiToolDefinition = new GaiToolDefinition();
                gaiToolDefinition.setId(toolId);
                gaiToolDefinition.setCode(toolCode);
                // fromCode throws on a null or unknown tool_type, and the catch below wraps that
                // too.
                gaiToolDefinition.setType(GaiToolType.fromCode(type));
                gaiToolDefinition.setConfigTag(configTag);
                gaiToolDefinition.setDescription(description);
                return Optional.of(gaiToolDefinition);
            }

        } catch (Exception e) {
            throw new RuntimeException("Failed to query tool definition: " + toolCode, e);
        }
    }

    public SerializableTuple<Map<String, Map<String, Object>>, Map<String, Map<String, Object>>> queryOpenApiParams(
            String operationId) {
        // The operation id must be a decimal long string, otherwise parseLong throws
        // NumberFormatException, which is not caught here.
        return toolService.searchOpenApiParams(Long.parseLong(operationId));
    }

    public Map<String, Object> executeTool(GaiToolDefinition definition, String operationId,
            Map<String, Object> params) {
        try {
            String result = toolService.call(definition, operationId, params);
            // The tool's text response must be a JSON object; parse errors are wrapped with
            // "code/operationId" in the message.
            return JSON.parseObject(result, HashMap.class);
        } catch (Exception e) {
            throw new RuntimeException(
                    "Failed to execute tool: " + definition.getCode() + "/" + operationId, e);
        }
    }
}
