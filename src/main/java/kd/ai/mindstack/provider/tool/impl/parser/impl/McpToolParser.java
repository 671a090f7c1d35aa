/*
 * Reads the "apiList" array from a tool definition's JSON config and maps each entry to one
 * MCP_TOOL operation, all sharing the definition code as tool id. parse walks the list and hands
 * each entry to buildOperation. buildOperation copies the identity fields and passes the
 * name-keyed input and output parameter objects to parseObjectParams. No state is kept between
 * calls.
 */
package kd.ai.mindstack.provider.tool.impl.parser.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ai.mindstack.provider.tool.impl.model.GaiParamDef;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolDefinition;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolOperation;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolType;
import kd.ai.mindstack.provider.tool.impl.parser.ToolDataParser;
import kd.ai.mindstack.utils.JsonUtil;

/**
 * MCP 工具解析器
 * 
 * 文档格式：
 * {
 *   "apiList": [
 *     {
 *       "operationId": "mcp_twilio_list_issues",
 *       "name": "插件测试",
 *       "inputParams": {
 *         "owner": {
 *           "type": "string",
 *           "description": "私有库"
 *         },
 *         "direction": {
 *           "type": "string",
 *           "title": "直接Title",
 *           "enum": ["asc", "desc"]
 *         }
 *       },
 *       "outputParams": {
 *         "count": {
 *           "description": "count",
 *           "type": "integer"
 *         }
 *       },
 *       "description": "",
 *       "enable": "1"
 *     }
 *   ]
 * }
 */
public class McpToolParser implements ToolDataParser {

    @Override
    public List<GaiToolOperation> parse(GaiToolDefinition definition) {
        List<GaiToolOperation> result = new ArrayList<>(8);

        Map<String, Object> configJson = JsonUtil.parseObject(definition.getConfigTag());
        // A config that parses to null and an absent or empty apiList both yield the same empty,
        // mutable list.
        if (configJson == null) {
            return result;
        }

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> apiList = (List<Map<String, Object>>) configJson.get("apiList");
        if (apiList == null || apiList.isEmpty()) {
            return result;
        }

        // Builds one operation per entry, in list order; an entry that is not an object fails with
        // ClassCastException as it is read.
        for (Map<String, Object> api : apiList) {
            GaiToolOperation operation = buildOperation(api, definition.getCode());
            result.add(operation);
        }

        return result;
    }

    private GaiToolOperation buildOperation(Map<String, Object> api, String toolId) {
        GaiToolOperation operation = new GaiToolOperation();
        operation.setToolId(toolId);
        operation.setType(GaiToolType.MCP_TOOL);

        // operationId must be a JSON string here; a numeric id would throw ClassCastException.
        operation.setOperationId((String) api.get("operationId"));
        operation.setOperationName((String) api.get("name"));
        operation.setOperationDescription((String) api.get("description"));
        // Only the exact string "1" enables the operation, so a missing key, "0" or a numeric 1
        // all give false.
        operation.setEnable("1".equals(api.get("enable")));

        @SuppressWarnings("unchecked")
        Map<String, Object> inputParams = (Map<String, Object>) api.get("inputParams");
        // When a parameter object is absent, the matching list is left untouched instead of being
        // set to an empty list.
        if (inputParams != null) {
            operation.setInputParams(parseObjectParams(inputParams));
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> outputParams = (Map<String, Object>) api.get("outputParams");
        if (outputParams != null) {
            operation.setOutputParams(parseObjectParams(outputParams));
        }

        return operation;
    }

    /**
     * 解析对象格式的参数（文档格式使用对象而非数组）
     */
    @SuppressWarnings("unchecked")
    private List<GaiParamDef> parseObjectParams(Map<String, Object> params) {
        List<GaiParamDef> result = new ArrayList<>(8);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Every parameter value must itself be an object; a null value would throw
            // NullPointerException on the get just below.
            Map<String, Object> paramConfig = (Map<String, Object>) entry.getValue();
            GaiParamDef paramDef = new GaiParamDef();
            paramDef.setName(entry.getKey());
            paramDef.setType((String) paramConfig.get("type"));
            
            // 描述可能在不同字段
            String description = (String) paramConfig.get("description");
            if (description == null) {
                description = (String) paramConfig.get("desc");
            }
            if (description == null) {
                description = (String) paramConfig.get("paramDesc");
            }
            paramDef.setDescription(description);

            // 其余字段构成 schema
            Map<String, Object> typeSchemaMap = new HashMap<>(paramConfig);
            typeSchemaMap.remove("type");
            typeSchemaMap.remove("description");
            typeSchemaMap.remove("desc");
            typeSchemaMap.remove("paramDesc");
            typeSchemaMap.remove("title");
            if (!typeSchemaMap.isEmpty()) {
                paramDef.setTypeSchema(JsonUtil.toJSONString(typeSchemaMap));
            }

            result.add(paramDef);
        }
        return result;
    }
}
