/*
 * Builds a PSpec; a parameter is required unless optional() is called.
 */
package kd.ai.mindstack.agent.spec;

public class PSpecBuilder {

    private final String name;
    private final String type;
    /**
     * The description starts as an empty string, so a spec built without calling description()
     * carries "" rather than null.
     */
    private String description = "";
    private boolean required = true;
    /**
     * Stays null until typeSchema() is called, and build() passes it on as it is.
     */
    private String typeSchema;

    private PSpecBuilder(String name, String type) {
        this.name = name;
        this.type = type;
    }

    /**
     * This is the only way in, since the constructor is private, so every spec built here has the
     * JSON type "object".
     */
    public static PSpecBuilder object(String name) {
        return new PSpecBuilder(name, "object");
    }

    public PSpecBuilder description(String description) {
        this.description = description;
        return this;
    }

    public PSpecBuilder optional() {
        this.required = false;
        return this;
    }

    public PSpecBuilder typeSchema(String typeSchema) {
        this.typeSchema = typeSchema;
        return this;
    }

    /**
     * Each call makes a new PSpec from the current fields, so the builder can be changed and built
     * again.
     */
    public PSpec build() {
        return new PSpec(name, type, description, required, typeSchema);
    }
}
