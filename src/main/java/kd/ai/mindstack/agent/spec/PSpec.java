/*
 * Describes one parameter or output: name, JSON type, description, whether it is required, and a
 * JSON schema of its type.
 */
package kd.ai.mindstack.agent.spec;

public class PSpec {

    private final String name;
    private final String type;
    private final String description;
    private final boolean required;
    private final String typeSchema;

    public PSpec(String name, String type, String description, boolean required, String typeSchema) {
        this.name = name;
        this.type = type;
        this.description = description;
        this.required = required;
        this.typeSchema = typeSchema;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    public String getTypeSchema() {
        return typeSchema;
    }
}
