/*
 * Builds one OPENAPI operation from each "apiList" entry of a tool definition's config, taking the
 * operation id from openApiId. parse and buildOperation fill the identity fields and any
 * parameters embedded in the config. afterParse then takes such an operation and a GaiToolClient,
 * queries the parameter definitions for that operation id, and overwrites both parameter lists
 * with them. Parameter parsing here also records whether each parameter is required.
 */
package kd.ai.mindstack.provider.tool.impl.parser.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ai.mindstack.provider.tool.impl.client.GaiToolClient;
import kd.ai.mindstack.provider.tool.impl.model.GaiParamDef;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolDefinition;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolOperation;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolType;
import kd.ai.mindstack.provider.tool.impl.parser.ToolDataParser;
import kd.ai.mindstack.utils.JsonUtil;
import kd.ai.mindstack.utils.SerializableTuple;

/**
 * OpenApi 解析器
 * 
 * 文档格式：
 * {
 *   "apiList": [
 *     {
 *       "openApiId": "plugintest_absencereq",
 *       "name": "加班申请",
 *       "inputParams": {...},
 *       "outputParams": {...},
 *       "description": "加班申请",
 *       "enable": "1"
 *     }
 *   ]
 * }
 */
public class OpenApiParser implements ToolDataParser {

    @Override
    public List<GaiToolOperation> parse(GaiToolDefinition definition) {
        List<GaiToolOperation> result = new ArrayList<>(8);

        Map<String, Object> configJson = JsonUtil.parseObject(definition.getConfigTag());
        if (configJson == null) {
            return result;
        }

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> apiList = (List<Map<String, Object>>) configJson.get("apiList");
        if (apiList == null || apiList.isEmpty()) {
            return result;
        }

        // Builds one operation per entry, in list order, all sharing the definition code as tool
        // id.
        for (Map<String, Object> api : apiList) {
            GaiToolOperation operation = buildOperation(api, definition.getCode());
            result.add(operation);
        }

        return result;
    }

    @Override
    public GaiToolOperation afterParse(GaiToolOperation operation, GaiToolClient client) {
        // The tuple's key holds the input parameters and its value the output parameters, each map
        // keyed by parameter name.
        SerializableTuple<Map<String, Map<String, Object>>, Map<String, Map<String, Object>>> params = client.queryOpenApiParams(operation.getOperationId());
        
        Map<String, Map<String, Object>> inputParams = params.getKey();
        Map<String, Map<String, Object>> outputParams = params.getValue();

        // Copying into a HashMap widens the value type to Object so that parseObjectParams accepts
        // it. A null map from the client would throw NullPointerException here. The parameter
        // order then follows HashMap iteration, which is unspecified. Both lists are set
        // unconditionally, replacing whatever parse stored.
        operation.setInputParams(parseObjectParams(new HashMap<>(inputParams)));
        operation.setOutputParams(parseObjectParams(new HashMap<>(outputParams)));

        return operation;
    }

    private GaiToolOperation buildOperation(Map<String, Object> api, String toolId) {
        GaiToolOperation operation = new GaiToolOperation();
        operation.setToolId(toolId);
        operation.setType(GaiToolType.OPENAPI);

        // OpenApi 使用 openApiId 而非 operationId
        // openApiId 可能是数字，需要转换为字符串
        Object openApiIdObj = api.get("openApiId");
        // A missing openApiId stays null rather than becoming the text "null".
        operation.setOperationId(convertToString(openApiIdObj));
        operation.setOperationName((String) api.get("name"));
        operation.setOperationDescription((String) api.get("description"));
        // Only the exact string "1" enables the operation; a numeric 1 gives false.
        operation.setEnable("1".equals(api.get("enable")));

        @SuppressWarnings("unchecked")
        Map<String, Object> inputParams = (Map<String, Object>) api.get("inputParams");
        // An absent parameter object leaves that list untouched here; afterParse sets both lists
        // anyway.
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
     * 将对象转换为字符串
     * 处理 openApiId 可能是数字的情况
     */
    private String convertToString(Object obj) {
        // For example, an Integer 1001 gives "1001", while a Double of the same value would give
        // "1001.0".
        if (obj == null) {
            return null;
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        return String.valueOf(obj);
    }

    /**
     * 解析对象格式的参数（文档格式使用对象而非数组）
     */
    @SuppressWarnings("unchecked")
    private List<GaiParamDef> parseObjectParams(Map<String, Object> params) {
        List<GaiParamDef> result = new ArrayList<>(8);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each parameter value must be an object; a null value would throw
            // NullPointerException on the next get.
            Map<String, Object> paramConfig = (Map<String, Object>) entry.getValue();
            GaiParamDef paramDef = new GaiParamDef();
            paramDef.setName(entry.getKey());
            paramDef.setType((String) paramConfig.get("type"));
            
            // 描述可能在不同字段
            String description = (String) paramConfig.get("description");
            // The fallbacks run in a fixed order, so {"desc":"a","paramDesc":"b"} gives "a".
            if (description == null) {
                description = (String) paramConfig.get("desc");
            }
            if (description == null) {
                description = (String) paramConfig.get("paramDesc");
            }
            paramDef.setDescription(description);
            // A missing required key means false. A present value must be a Boolean, so the string
            // "true" would throw ClassCastException. required is not stripped below, so it also
            // stays in the type schema.
            paramDef.setRequired(paramConfig.get("required") != null && (Boolean) paramConfig.get("required"));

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
