/*
 * Converts values to and from strings: primitives, their wrappers and String go through toString
 * and the matching valueOf, and everything else goes through one shared, default Jackson
 * ObjectMapper as JSON. isSimpleType picks the route in both directions, so a simple value written
 * by stringify reads back with parse.
 */
package kd.ai.mindstack.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 工具类, 用于把对象转为字符串, 或把字符串转为对象
 */
public final class ValueStringifier {
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private static final Set<Class<?>> PRIMITIVE_WRAPPER_TYPES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(
                    Boolean.class, Byte.class, Character.class,
                    Short.class, Integer.class, Long.class,
                    Float.class, Double.class
            ))
    );

    private ValueStringifier() {
        // Throws even when reached through reflection, so no instance can exist.
        throw new UnsupportedOperationException("Utility class cannot be instantiated");
    }

    /**
     * 简单类型直接转字符串, 复杂对象转JSON
     */
    public static String stringify(Object value) {
        // Null passes through as null rather than as the JSON text null.
        if (value == null) return null;
        if (isSimpleType(value.getClass())) {
            // Strings are returned unquoted, so "abc" stays abc and 42 becomes 42, while a map
            // {a=1} is written as the JSON {"a":1}.
            return value.toString();
        }
        try {
            return OBJECT_MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new StringifyException("Failed to stringify: " + value.getClass().getName(), e);
        }
    }

    /**
     * 解析为指定类型
     */
    public static <T> T parse(String str, Class<T> targetType) {
        if (str == null) return null;

        // 处理简单类型
        if (isSimpleType(targetType)) {
            // Errors from valueOf, such as NumberFormatException for parse("x", Integer.class),
            // are not wrapped in StringifyException.
            return parseSimpleType(str, targetType);
        }

        // 处理复杂对象
        try {
            return OBJECT_MAPPER.readValue(str, targetType);
        } catch (JsonProcessingException e) {
            throw new StringifyException("Failed to parse: " + targetType.getName(), e);
        }
    }

    /**
     * 判断是否为简单类型
     */
    public static boolean isSimpleType(Class<?> clazz) {
        // void.class also counts as primitive, and parseSimpleType has no branch for it, so it
        // ends in IllegalArgumentException.
        return clazz.isPrimitive()
                || PRIMITIVE_WRAPPER_TYPES.contains(clazz)
                || clazz == String.class;
    }

    private static <T> T parseSimpleType(String str, Class<T> targetType) {
        if (targetType == String.class) return (T) str;
        if (targetType == Integer.class || targetType == int.class) return (T) Integer.valueOf(str);
        if (targetType == Long.class || targetType == long.class) return (T) Long.valueOf(str);
        if (targetType == Double.class || targetType == double.class) return (T) Double.valueOf(str);
        if (targetType == Float.class || targetType == float.class) return (T) Float.valueOf(str);
        // Boolean.valueOf gives true only for "true" in any letter case; "yes" or "1" give false.
        if (targetType == Boolean.class || targetType == boolean.class) return (T) Boolean.valueOf(str);
        if (targetType == Byte.class || targetType == byte.class) return (T) Byte.valueOf(str);
        if (targetType == Short.class || targetType == short.class) return (T) Short.valueOf(str);
        // Only the first character is kept, so "abc" gives 'a', and an empty string throws
        // StringIndexOutOfBoundsException.
        if (targetType == Character.class || targetType == char.class) return (T) Character.valueOf(str.charAt(0));
        throw new IllegalArgumentException("Unsupported simple type: " + targetType.getName());
    }

    /**
     * 自定义异常
     */
    public static class StringifyException extends RuntimeException {
        public StringifyException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
