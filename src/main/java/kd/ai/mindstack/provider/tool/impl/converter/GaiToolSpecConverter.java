/*
 * Turns a GaiToolOperation into the agent's ToolSpec. The name and description come from the
 * operation, each input parameter becomes a builder parameter with a mapped JSON type, and output
 * parameters become one optional object PSpec named "result". A parameter's own typeSchema JSON is
 * merged on top of its generated entry, so its keys win over the mapped type and description. All
 * methods are static and keep no state.
 */
package kd.ai.mindstack.provider.tool.impl.converter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ai.mindstack.agent.spec.PSpec;
import kd.ai.mindstack.agent.spec.PSpecBuilder;
import kd.ai.mindstack.agent.spec.ToolSpec;
import kd.ai.mindstack.agent.spec.ToolSpecBuilder;
import kd.ai.mindstack.provider.tool.impl.model.GaiParamDef;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolOperation;
import kd.ai.mindstack.utils.JsonUtil;

import org.apache.commons.lang3.StringUtils;

public class GaiToolSpecConverter {
    public static ToolSpec toToolSpec(GaiToolOperation operation) {
        if (operation == null)
            throw new IllegalArgumentException("Operation cannot be null");

        // Only a null operation id falls back to the tool id; an empty id is kept as is.
        String operationId = operation.getOperationId() != null ? operation.getOperationId()
                : operation.getToolId();
        // Unlike the id, the description falls back when blank, so a description of "  " is
        // replaced by the operation name.
        String description = StringUtils.isNotBlank(operation.getOperationDescription())
                ? operation.getOperationDescription()
                : operation.getOperationName();

        ToolSpecBuilder builder = new ToolSpecBuilder(operationId, description);

        // 逐项添加输入参数
        if (operation.getInputParams() != null && !operation.getInputParams().isEmpty()) {
            for (GaiParamDef paramDef : operation.getInputParams()) {
                addParameterToBuilder(builder, paramDef);
            }
        }

        // 构建 ToolSpec
        ToolSpec spec = builder.build();

        // 如果有输出参数，构建输出 PSpec
        if (operation.getOutputParams() != null && !operation.getOutputParams().isEmpty()) {
            // The output spec is attached after build(), and only for a non-empty list; an
            // operation without outputs gets none.
            PSpec output = buildOutputSpec(operation.getOutputParams());
            spec.setOutput(output);
        }

        return spec;
    }

    /**
     * 构建输出参数的 PSpec
     * 
     * @param outputParams 输出参数列表
     * @return PSpec 输出参数规范
     */
    private static PSpec buildOutputSpec(List<GaiParamDef> outputParams) {
        // 创建根输出对象 PSpec
        PSpecBuilder builder = PSpecBuilder.object("result")
                .description("API 响应输出")
                .optional();

        // 构建 typeSchema，描述输出对象的结构
        Map<String, Object> properties = new HashMap<>(outputParams.size());
        // properties is put into typeSchema before it is filled; the entries added in the loop
        // still appear because the same map is shared.
        Map<String, Object> typeSchema = new HashMap<>(2);
        typeSchema.put("type", "object");
        typeSchema.put("properties", properties);

        for (GaiParamDef paramDef : outputParams) {
            Map<String, Object> prop = new HashMap<>();
            prop.put("type", mapParameterType(paramDef.getType()));
            // 安全处理 null description，避免 NPE
            prop.put("description", paramDef.getDescription() != null ? paramDef.getDescription() : "");
            // A later output parameter with the same name replaces an earlier one.
            properties.put(paramDef.getName(), prop);

            // 如果参数有额外的 typeSchema，合并到 prop
            if (paramDef.getTypeSchema() != null) {
                Map<String, Object> schemaMap = JsonUtil.parseObject(paramDef.getTypeSchema());
                if (schemaMap != null && !schemaMap.isEmpty()) {
                    // Merged after type and description are set, so a "type" key in the schema
                    // overrides the mapped type.
                    prop.putAll(schemaMap);
                }
            }
        }

        builder.typeSchema(JsonUtil.toJSONString(typeSchema));

        return builder.build();
    }

    private static void addParameterToBuilder(ToolSpecBuilder builder, GaiParamDef paramDef) {
        // Null entries and unnamed parameters are skipped without error.
        if (paramDef == null || paramDef.getName() == null)
            return;

        String type = mapParameterType(paramDef.getType());
        // 参数描述为空时补一个空串，避免后续展示/序列化中出现 null
        String description = paramDef.getDescription() != null ? paramDef.getDescription() : "";
        boolean required = paramDef.isRequired();

        builder.addParameter(paramDef.getName(), type, description, required);

        // 如果参数有额外的 typeSchema，合并到参数定义中
        if (paramDef.getTypeSchema() != null) {
            Map<String, Object> typeSchemaMap = JsonUtil.parseObject(paramDef.getTypeSchema());
            if (typeSchemaMap != null && !typeSchemaMap.isEmpty()) {
                // The merge needs the entry the builder just created; if getParameter returns null
                // the extra schema is dropped.
                Map<String, Object> param = builder.getParameter(paramDef.getName());
                if (param != null) {
                    param.putAll(typeSchemaMap);
                }
            }
        }
    }

    private static String mapParameterType(String gaiType) {
        if (gaiType == null)
            return "string";
        // The type is lower-cased first, so "Double" becomes "double" and maps to "number";
        // unrecognized names such as "date", like null, end up as "string".
        return switch (gaiType.toLowerCase()) {
            case "integer", "number" -> "integer";
            case "decimal", "double", "float" -> "number";
            case "bool", "boolean" -> "boolean";
            case "array", "list" -> "array";
            case "object", "map", "json" -> "object";
            case "string", "text" -> "string";
            default -> "string";
        };
    }
}
