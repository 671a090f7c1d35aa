/*
 * Object helpers.
 */
package kd.ai.mindstack.utils;

public final class ObjectUtil {

    private ObjectUtil() {
    }

    /**
     * Only null picks the default; an empty string or a zero is kept.
     */
    public static <T> T getOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
