/*
 * One parameter of a tool operation as the platform defines it: name, type, description, where it
 * is sent (paramWay), an optional JSON schema of its type, and whether it is required.
 */
package kd.ai.mindstack.provider.tool.impl.model;

public class GaiParamDef {

    private String name;
    private String type;
    private String description;
    private String paramWay;
    private String typeSchema;
    private boolean required;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getParamWay() {
        return paramWay;
    }

    public void setParamWay(String paramWay) {
        this.paramWay = paramWay;
    }

    public String getTypeSchema() {
        return typeSchema;
    }

    public void setTypeSchema(String typeSchema) {
        this.typeSchema = typeSchema;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
