/*
 * What the platform is told of one @Agent method: where it is, its unique name, description,
 * prompts, and the JSON schemas of its inputs and output.
 */
package kd.ai.mindstack.agent.scan;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A plain bean: every field is null until its setter runs, and setters keep the reference they are
 * given.
 */
public class AgentMetadata implements Serializable {

    /**
     * Binary class name of the agent interface; ExampleHost compares it with
     * TravelAgent.class.getName() to pick the example's agents.
     */
    private String className;
    private String methodName;
    private String agentName;
    private String description;
    private String systemMessage;
    private String userMessage;
    /**
     * Java serialization of the metadata needs these lists and maps, and the values in them, to be
     * serializable.
     */
    private List<Map<String, Object>> inputSchemas;
    private Map<String, Object> outputSchema;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(String systemMessage) {
        this.systemMessage = systemMessage;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public List<Map<String, Object>> getInputSchemas() {
        return inputSchemas;
    }

    public void setInputSchemas(List<Map<String, Object>> inputSchemas) {
        this.inputSchemas = inputSchemas;
    }

    public Map<String, Object> getOutputSchema() {
        return outputSchema;
    }

    public void setOutputSchema(Map<String, Object> outputSchema) {
        this.outputSchema = outputSchema;
    }
}
