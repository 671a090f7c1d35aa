/*
 * A tool as the platform stores it (a gai_tool record): id, code, type, its JSON config and
 * description. It is sent along with every call of one of its operations.
 */
package kd.ai.mindstack.provider.tool.impl.model;

import java.io.Serializable;

public class GaiToolDefinition implements Serializable {

    private long id;
    private String code;
    private GaiToolType type;
    private String configTag;
    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public GaiToolType getType() {
        return type;
    }

    public void setType(GaiToolType type) {
        this.type = type;
    }

    public String getConfigTag() {
        return configTag;
    }

    public void setConfigTag(String configTag) {
        this.configTag = configTag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
