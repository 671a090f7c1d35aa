/*
 * What a model is told of a tool: its name, description, parameters (name to JSON schema, in
 * order), the required parameter names, and optionally its output.
 */
package kd.ai.mindstack.agent.spec;

import java.util.List;
import java.util.Map;

public class ToolSpec {

    private final String name;
    private final String description;
    private final Map<String, Map<String, Object>> parameters;
    private final List<String> required;
    private PSpec output;

    public ToolSpec(String name, String description, Map<String, Map<String, Object>> parameters, List<String> required) {
        this.name = name;
        this.description = description;
        this.parameters = parameters;
        this.required = required;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, Map<String, Object>> getParameters() {
        return parameters;
    }

    public List<String> getRequired() {
        return required;
    }

    public PSpec getOutput() {
        return output;
    }

    public void setOutput(PSpec output) {
        this.output = output;
    }
}
