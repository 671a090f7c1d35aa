/*
 * Argument checks that fail with an IllegalArgumentException naming the argument.
 */
package kd.ai.mindstack.utils;

import java.util.Collection;

public final class Assert {

    private Assert() {
    }

    /**
     * Rejects null, empty and whitespace-only text, as StringUtil.isNullOrBlank decides.
     */
    public static void notBlank(String value, String name) {
        if (StringUtil.isNullOrBlank(value)) {
            throw new IllegalArgumentException(name + " must not be blank");
        }
    }

    /**
     * A null collection is rejected the same way as an empty one, both with "<name> must not be
     * empty".
     */
    public static void notEmpty(Collection<?> value, String name) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }
}
