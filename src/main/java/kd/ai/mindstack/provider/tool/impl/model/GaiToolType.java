/*
 * Names the supported kinds of tool, each with a stored code and a display description; fromCode
 * resolves the code held in a tool record.
 */
package kd.ai.mindstack.provider.tool.impl.model;

import java.io.Serializable;

public enum GaiToolType implements Serializable {
    COSMIC_ACTION("cosmic_action", "苍穹自定义操作"),
    RESTFUL_API("restful_api", "RESTful API"),
    MCP_TOOL("mcp_tool", "MCP 工具"),
    /**
     * The code for OPENAPI is "internal_mcp", so records must use that string.
     */
    OPENAPI("internal_mcp", "系统OpenAPI");

    private final String code;
    private final String description;

    GaiToolType(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public static GaiToolType fromCode(String code) {
        if (code == null) {
            throw new IllegalArgumentException("Tool type code cannot be null");
        }
        for (GaiToolType type : values()) {
            // Matches case-insensitively, so "RESTFUL_API" resolves; null or unmatched codes throw
            // IllegalArgumentException.
            if (type.code.equalsIgnoreCase(code)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown tool type: " + code);
    }
}
