/*
 * Turns one tool definition's JSON config into exactly one COSMIC_ACTION operation, using the
 * definition code as both tool id and operation id. Parameters here are arrays, which go to the
 * shared ParamSchemaBuilder, whereas the sibling parsers read parameters as objects keyed by name.
 */
package kd.ai.mindstack.provider.tool.impl.parser.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.ai.mindstack.provider.tool.impl.model.GaiToolDefinition;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolOperation;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolType;
import kd.ai.mindstack.provider.tool.impl.parser.ParamSchemaBuilder;
import kd.ai.mindstack.provider.tool.impl.parser.ToolDataParser;
import kd.ai.mindstack.utils.JsonUtil;

/**
 * 苍穹动作插件解析器
 */
public class CosmicActionParser implements ToolDataParser {

    private final ParamSchemaBuilder paramBuilder = new ParamSchemaBuilder();

    @Override
    public List<GaiToolOperation> parse(GaiToolDefinition definition) {
        Map<String, Object> configJson = JsonUtil.parseObject(definition.getConfigTag());
        // When the config parses to null, the result is an immutable empty list, so callers cannot
        // add to it.
        if (configJson == null) {
            return Collections.emptyList();
        }

        GaiToolOperation operation = new GaiToolOperation();
        operation.setToolId(definition.getCode());
        operation.setType(GaiToolType.COSMIC_ACTION);
        operation.setOperationId(definition.getCode());
        operation.setOperationDescription(definition.getDescription());

        // A value under this key that is not a list throws ClassCastException. A missing key gives
        // an empty, modifiable list rather than leaving the field unset.
        @SuppressWarnings("unchecked")
        List<Object> inputParams = (List<Object>) configJson.get("inputParams");
        if (inputParams != null) {
            operation.setInputParams(paramBuilder.buildParams(inputParams));
        } else {
            operation.setInputParams(new ArrayList<>());
        }

        @SuppressWarnings("unchecked")
        List<Object> outputParams = (List<Object>) configJson.get("outputParams");
        if (outputParams != null) {
            operation.setOutputParams(paramBuilder.buildParams(outputParams));
        } else {
            operation.setOutputParams(new ArrayList<>());
        }

        // The single operation is wrapped in an immutable one-element list.
        return Collections.singletonList(operation);
    }
}
