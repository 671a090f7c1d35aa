/*
 * Maps each GaiToolType to a single parser instance, created once when the class loads and shared
 * by every caller. Lookups work by enum or by code string, and both reject null or unknown types
 * with IllegalArgumentException.
 */
package kd.ai.mindstack.provider.tool.impl.parser;

import java.util.EnumMap;
import java.util.Map;

import kd.ai.mindstack.provider.tool.impl.model.GaiToolType;
import kd.ai.mindstack.provider.tool.impl.parser.impl.CosmicActionParser;
import kd.ai.mindstack.provider.tool.impl.parser.impl.McpToolParser;
import kd.ai.mindstack.provider.tool.impl.parser.impl.OpenApiParser;
import kd.ai.mindstack.provider.tool.impl.parser.impl.RestfulApiParser;

public class ToolDataParserFactory {

    private static final Map<GaiToolType, ToolDataParser> PARSERS = new EnumMap<>(GaiToolType.class);

    static {
        PARSERS.put(GaiToolType.COSMIC_ACTION, new CosmicActionParser());
        PARSERS.put(GaiToolType.RESTFUL_API, new RestfulApiParser());
        PARSERS.put(GaiToolType.MCP_TOOL, new McpToolParser());
        PARSERS.put(GaiToolType.OPENAPI, new OpenApiParser());
    }

    /**
     * The constructor throws, so even reflective creation fails and the class stays static-only.
     */
    private ToolDataParserFactory() {
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }

    public static ToolDataParser getParser(GaiToolType type) {
        if (type == null) {
            throw new IllegalArgumentException("Tool type cannot be null");
        }
        ToolDataParser parser = PARSERS.get(type);
        // Reached only if an enum constant has no parser registered in the static block.
        if (parser == null) {
            throw new IllegalArgumentException("Unsupported tool type: " + type);
        }
        return parser;
    }

    public static ToolDataParser getParser(String typeCode) {
        // Null or unknown codes are rejected inside fromCode before the map is consulted.
        GaiToolType type = GaiToolType.fromCode(typeCode);
        return getParser(type);
    }
}
