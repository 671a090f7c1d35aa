/*
 * Parses tool configuration JSON with the parser chosen by tool type, then converts the resulting
 * operations with GaiToolSpecConverter. The checks cover enable flags, the mapping of parameter
 * types, the output schema, and the nested array and object parameters of cosmic actions.
 */
package kd.ai.mindstack.provider.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ai.mindstack.agent.spec.PSpec;
import kd.ai.mindstack.agent.spec.ToolSpec;
import kd.ai.mindstack.provider.tool.impl.converter.GaiToolSpecConverter;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolDefinition;
import kd.ai.mindstack.provider.tool.impl.model.GaiToolOperation;
import kd.ai.mindstack.provider.tool.impl.parser.ToolDataParserFactory;

import org.junit.jupiter.api.Test;

class GaiToolSpecConverterTest {

    /**
     * Wraps a config string in a definition with a fixed code and description, and parses it with
     * the parser registered for the type string.
     */
    private static List<GaiToolOperation> parse(String type, String configTag) {
        GaiToolDefinition definition = new GaiToolDefinition();
        definition.setCode("tool");
        definition.setDescription("The tool");
        definition.setConfigTag(configTag);
        return ToolDataParserFactory.getParser(type).parse(definition);
    }

    @Test
    void parsersAndConverterMapParametersAndOutputs() {
        List<GaiToolOperation> operations = parse("restful_api", "{\"apiList\":["
                + "{\"operationId\":\"a\",\"name\":\"A\",\"enable\":\"1\",\"inputParams\":{"
                + "\"n\":{\"type\":\"Number\"},\"d\":{\"type\":\"Double\"},\"l\":{\"type\":\"list\"},\"o\":{\"type\":\"map\"},"
                + "\"t\":{\"type\":\"date\"},\"x\":{},\"e\":{\"type\":\"string\",\"enum\":[\"asc\",\"desc\"],\"paramWay\":\"query\"}},"
                + "\"outputParams\":{\"code\":{\"type\":\"string\",\"description\":\"error code\"},\"items\":{\"type\":\"array\",\"type2\":1}}},"
                + "{\"operationId\":\"b\",\"enable\":\"0\"},{\"operationId\":\"c\",\"enable\":1},{\"operationId\":\"d\"}]}");
        // Only the string "1" enables an operation; "0", the number 1 and a missing flag all give
        // false.
        assertEquals(List.of(true, false, false, false), operations.stream().map(GaiToolOperation::isEnable).collect(Collectors.toList()));

        ToolSpec spec = GaiToolSpecConverter.toToolSpec(operations.get(0));
        // The spec name comes from operationId and its description from the entry's name.
        assertEquals("a", spec.getName());
        assertEquals("A", spec.getDescription());
        Map<String, String> types = spec.getParameters().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> (String) e.getValue().get("type")));
        // Type names are mapped: Number to integer, Double to number, list to array, map to
        // object, and date or a missing type to string.
        assertEquals(Map.of("n", "integer", "d", "number", "l", "array", "o", "object", "t", "string", "x", "string", "e", "string"), types);
        assertEquals(List.of("asc", "desc"), spec.getParameters().get("e").get("enum"));
        // The enum values are kept, but paramWay, which says where the value is sent, is not
        // copied into the schema.
        assertFalse(spec.getParameters().get("e").containsKey("paramWay"));

        PSpec output = spec.getOutput();
        assertEquals("result", output.getName());
        assertFalse(output.isRequired());
        // The output is a parameter named result that is not required, with an object schema
        // holding one property per output param. A missing description becomes "", and extra keys
        // such as type2 pass through unchanged.
        assertEquals(Map.of("type", "object", "properties", Map.of(
                        "code", Map.of("type", "string", "description", "error code"),
                        "items", Map.of("type", "array", "description", "", "type2", 1))),
                JSON.parseObject(output.getTypeSchema()));

        GaiToolOperation cosmic = parse("cosmic_action", "{\"inputParams\":[{\"paramName\":\"ids\",\"paramType\":\"array\","
                + "\"items\":{\"paramType\":\"integer\"}},{\"paramName\":\"who\",\"paramType\":\"object\",\"properties\":"
                + "[{\"paramName\":\"city\",\"paramType\":\"string\",\"paramDesc\":\"c\"}]},{\"paramName\":\"\",\"paramType\":\"string\"}]}").get(0);
        ToolSpec cosmicSpec = GaiToolSpecConverter.toToolSpec(cosmic);
        // A cosmic action has no name of its own, so its description comes from the definition.
        assertEquals("The tool", cosmicSpec.getDescription());
        // paramType becomes type, including inside array items, and the top-level entry gets an
        // empty description.
        assertEquals(Map.of("type", "array", "description", "", "items", Map.of("type", "integer")), cosmicSpec.getParameters().get("ids"));
        assertEquals(Map.of("type", "object", "description", "", "properties", Map.of("city", Map.of("type", "string", "description", "c"))),
                cosmicSpec.getParameters().get("who"));
        // The entry with an empty paramName is dropped, leaving ids and who.
        assertEquals(2, cosmicSpec.getParameters().size());
    }
}
