/*
 * Builds a ToolSpec parameter by parameter. getParameter returns the live schema map of a
 * parameter, so what is put into it lands in the spec.
 */
package kd.ai.mindstack.agent.spec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ToolSpecBuilder {

    private final String name;
    private final String description;
    private final Map<String, Map<String, Object>> parameters = new LinkedHashMap<>();
    private final List<String> required = new ArrayList<>();

    public ToolSpecBuilder(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public ToolSpecBuilder addParameter(String name, String type, String description, boolean required) {
        Map<String, Object> schema = new HashMap<>();
        schema.put("type", type);
        schema.put("description", description);
        parameters.put(name, schema);
        if (required) {
            this.required.add(name);
        }
        return this;
    }

    public Map<String, Object> getParameter(String name) {
        return parameters.get(name);
    }

    public ToolSpec build() {
        return new ToolSpec(name, description, parameters, required);
    }
}
