/*
 * Maps each "apiList" entry of a tool definition's config to a RESTFUL_API operation keyed by its
 * operationId, with name-keyed input and output parameters. Besides type and description, each
 * parameter carries a paramWay, which is read into its own field and kept out of the schema. parse
 * drives buildApiOperation once per entry. buildApiOperation calls parseObjectParams for whichever
 * parameter objects are present.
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
 * RESTful API 解析器
 * 
 * 文档格式：
 * {
 *   "apiList": [
 *     {
 *       "operationId": "00000000-0000-0000-0000-000000000000",
 *       "name": "notify",
 *       "inputParams": {
 *         "name1": {
 *           "title": "ark",
 *           "type": "string",
 *           "enum": ["demo", "111"],
 *           "description": "",
 *           "paramWay": "query"
 *         }
 *       },
 *       "outputParams": {
 *         "code": {
 *           "type": "string",
 *           "description": "错误代码"
 *         }
 *       },
 *       "description": "",
 *       "enable": "1"
 *     }
 *   ]
 * }
 */
public class RestfulApiParser implements ToolDataParser {

    @Override
    public List<GaiToolOperation> parse(GaiToolDefinition definition) {
        List<GaiToolOperation> result = new ArrayList<>(8);

        Map<String, Object> configJson = JsonUtil.parseObject(definition.getConfigTag());
        // A config that parses to null, or an absent or empty apiList, yields an empty, mutable
        // list.
        if (configJson == null) {
            return result;
        }

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> apiList = (List<Map<String, Object>>) configJson.get("apiList");
        if (apiList == null || apiList.isEmpty()) {
            return result;
        }

        // Builds one operation per entry, in list order, each tagged with the definition code as
        // tool id.
        for (Map<String, Object> api : apiList) {
            GaiToolOperation operation = buildApiOperation(api, definition.getCode());
            result.add(operation);
        }

        return result;
    }

    private GaiToolOperation buildApiOperation(Map<String, Object> api, String toolId) {
        GaiToolOperation operation = new GaiToolOperation();
        operation.setToolId(toolId);
        operation.setType(GaiToolType.RESTFUL_API);

        // operationId must be a JSON string; any other type throws ClassCastException.
        operation.setOperationId((String) api.get("operationId"));
        operation.setOperationName((String) api.get("name"));
        operation.setOperationDescription((String) api.get("description"));
        // Only the exact string "1" enables the operation; a missing key or a numeric 1 gives
        // false.
        operation.setEnable("1".equals(api.get("enable")));

        @SuppressWarnings("unchecked")
        Map<String, Object> inputParams = (Map<String, Object>) api.get("inputParams");
        // An absent parameter object leaves that list untouched instead of setting it to an empty
        // list.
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
            // Each parameter value must be an object; a null value would throw
            // NullPointerException when its type is read.
            Map<String, Object> paramConfig = (Map<String, Object>) entry.getValue();
            GaiParamDef paramDef = new GaiParamDef();
            paramDef.setName(entry.getKey());
            paramDef.setType((String) paramConfig.get("type"));
            
            // 描述可能在不同字段
            String description = (String) paramConfig.get("description");
            // The fallbacks run in order, so a parameter with only {"paramDesc":"p"} ends up with
            // description "p".
            if (description == null) {
                description = (String) paramConfig.get("desc");
            }
            if (description == null) {
                description = (String) paramConfig.get("paramDesc");
            }
            paramDef.setDescription(description);
            // paramWay is copied as given and is null when missing; a non-string value throws
            // ClassCastException.
            paramDef.setParamWay((String) paramConfig.get("paramWay"));

            // 其余字段构成 schema
            Map<String, Object> typeSchemaMap = new HashMap<>(paramConfig);
            typeSchemaMap.remove("type");
            typeSchemaMap.remove("description");
            typeSchemaMap.remove("desc");
            typeSchemaMap.remove("paramDesc");
            typeSchemaMap.remove("title");
            typeSchemaMap.remove("paramWay");
            if (!typeSchemaMap.isEmpty()) {
                paramDef.setTypeSchema(JsonUtil.toJSONString(typeSchemaMap));
            }

            result.add(paramDef);
        }
        return result;
    }
}
