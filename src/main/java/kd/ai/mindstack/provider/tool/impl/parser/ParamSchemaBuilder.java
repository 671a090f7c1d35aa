/*
 * Turns raw parameter configs, given as lists of maps keyed by paramName, paramType, paramDesc,
 * paramWay, items and properties, into GaiParamDef objects. For arrays with items and objects with
 * properties it also builds a JSON schema string, recursing into nested properties, and stores it
 * as the parameter's typeSchema, which the converter later merges into the tool spec. Every list
 * element is cast to a map, so a non-map entry fails with ClassCastException.
 */
package kd.ai.mindstack.provider.tool.impl.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ai.mindstack.provider.tool.impl.model.GaiParamDef;
import kd.ai.mindstack.utils.JsonUtil;
import kd.ai.mindstack.utils.StringUtil;

public class ParamSchemaBuilder {

    public List<GaiParamDef> buildParams(List<Object> paramsArray) {
        List<GaiParamDef> result = new ArrayList<>();

        // Null or empty input yields an empty, mutable list, never null.
        if (paramsArray == null || paramsArray.isEmpty()) {
            return result;
        }

        for (Object obj : paramsArray) {
            Map<String, Object> paramConfig = (Map<String, Object>) obj;
            GaiParamDef paramDef = buildSingleParam(paramConfig);
            // Configs without a name or type are dropped rather than failing the whole list.
            if (paramDef != null) {
                result.add(paramDef);
            }
        }

        return result;
    }

    private GaiParamDef buildSingleParam(Map<String, Object> paramConfig) {
        String paramName = (String) paramConfig.get("paramName");
        if (StringUtil.isNullOrBlank(paramName)) {
            return null;
        }

        String paramType = (String) paramConfig.get("paramType");
        if (StringUtil.isNullOrBlank(paramType)) {
            return null;
        }

        GaiParamDef paramDef = new GaiParamDef();
        paramDef.setName(paramName);
        paramDef.setType(paramType);
        paramDef.setDescription((String) paramConfig.get("paramDesc"));
        paramDef.setParamWay((String) paramConfig.get("paramWay"));

        // 所有工具参数均构建 typeSchema
        String typeSchema = buildTypeSchema(paramConfig);
        // Types other than array or object, or those without nested config, produce no schema, so
        // typeSchema stays unset.
        if (!StringUtil.isNullOrBlank(typeSchema)) {
            paramDef.setTypeSchema(typeSchema);
        }

        return paramDef;
    }

    private String buildTypeSchema(Map<String, Object> paramConfig) {
        String paramType = (String) paramConfig.get("paramType");
        if (StringUtil.isNullOrBlank(paramType)) {
            return null;
        }

        // 处理 array 类型
        if ("array".equalsIgnoreCase(paramType)) {
            // An array without "items" falls through and, not being "object", returns null.
            // Example: {paramName:"ids", paramType:"array", items:{paramType:"integer"}} gives
            // {"type":"array","items":{"type":"integer"}}.
            Map<String, Object> itemsConfig = (Map<String, Object>) paramConfig.get("items");
            if (itemsConfig != null) {
                Map<String, Object> schema = new HashMap<>();
                schema.put("type", "array");
                schema.put("items", buildItemSchema(itemsConfig));
                return JsonUtil.toJSONString(schema);
            }
        }

        // 处理 object 类型
        if ("object".equalsIgnoreCase(paramType)) {
            List<Object> properties = (List<Object>) paramConfig.get("properties");
            // An object needs at least one property to get a schema; an empty list returns null.
            if (properties != null && !properties.isEmpty()) {
                Map<String, Object> schema = new HashMap<>();
                schema.put("type", "object");
                Map<String, Object> props = new HashMap<>();

                for (Object prop : properties) {
                    Map<String, Object> propConfig = (Map<String, Object>) prop;
                    String propName = (String) propConfig.get("paramName");
                    if (!StringUtil.isNullOrBlank(propName)) {
                        // A repeated property name overwrites the earlier one; nameless properties
                        // are skipped.
                        props.put(propName, buildPropertySchema(propConfig));
                    }
                }
                schema.put("properties", props);
                return JsonUtil.toJSONString(schema);
            }
        }

        return null;
    }

    private Map<String, Object> buildItemSchema(Map<String, Object> itemsConfig) {
        Map<String, Object> schema = new HashMap<>();

        String paramType = (String) itemsConfig.get("paramType");
        // The item type defaults to "string" only when missing; unlike top-level parameters, it is
        // not checked for blank.
        schema.put("type", paramType != null ? paramType : "string");

        List<Object> properties = (List<Object>) itemsConfig.get("properties");
        if (properties != null && !properties.isEmpty()) {
            Map<String, Object> props = new HashMap<>();
            for (Object prop : properties) {
                Map<String, Object> propConfig = (Map<String, Object>) prop;
                String propName = (String) propConfig.get("paramName");
                if (!StringUtil.isNullOrBlank(propName)) {
                    props.put(propName, buildPropertySchema(propConfig));
                }
            }
            schema.put("properties", props);
        }

        return schema;
    }

    private Map<String, Object> buildPropertySchema(Map<String, Object> propConfig) {
        Map<String, Object> schema = new HashMap<>();
        // No defaults here: a missing paramType or paramDesc is stored as null.
        schema.put("type", propConfig.get("paramType"));
        schema.put("description", propConfig.get("paramDesc"));

        List<Object> properties = (List<Object>) propConfig.get("properties");
        if (properties != null && !properties.isEmpty()) {
            Map<String, Object> props = new HashMap<>();
            for (Object prop : properties) {
                Map<String, Object> p = (Map<String, Object>) prop;
                String propName = (String) p.get("paramName");
                if (!StringUtil.isNullOrBlank(propName)) {
                    // Recurses on nested "properties" as deep as the config goes, so an address
                    // object with a city field yields properties.address.properties.city.
                    props.put(propName, buildPropertySchema(p));
                }
            }
            schema.put("properties", props);
        }

        return schema;
    }
}
