/*
 * Gives the JSON schema of a Java type as a map: {"type": ...}, or an empty map for void.
 */
package kd.ai.mindstack.agent.spec;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class SchemaGenerator {

    private SchemaGenerator() {
    }

    /**
     * Returns a new mutable map on each call, so a caller can add keys such as a description
     * without touching other results; for example int.class gives {"type": "integer"} and
     * void.class gives {}.
     */
    public static Map<String, Object> genFunctionSchemaMap(Class<?> type) {
        Map<String, Object> schema = new HashMap<>();
        if (type == void.class || type == Void.class) {
            return schema;
        }
        schema.put("type", jsonType(type));
        return schema;
    }

    /**
     * The checks run in order and any type that matches none of them falls through to "object",
     * including maps, enums and ordinary classes.
     */
    private static String jsonType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "string";
        }
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class) {
            return "integer";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class
                || type == BigDecimal.class) {
            return "number";
        }
        if (type == boolean.class || type == Boolean.class) {
            return "boolean";
        }
        // Any array or Collection subtype, for example int[] or a List, gives "array"; the element
        // type is not described.
        if (type.isArray() || Collection.class.isAssignableFrom(type)) {
            return "array";
        }
        return "object";
    }
}
