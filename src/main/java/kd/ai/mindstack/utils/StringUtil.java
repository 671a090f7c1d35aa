/*
 * String helpers.
 */
package kd.ai.mindstack.utils;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null, empty text and whitespace-only text, as String.isBlank decides.
     */
    public static boolean isNullOrBlank(String value) {
        return value == null || value.isBlank();
    }
}
