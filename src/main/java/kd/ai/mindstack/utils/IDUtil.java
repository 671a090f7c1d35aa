/*
 * Unique ids from the platform's id generator.
 */
package kd.ai.mindstack.utils;

import kd.bos.id.ID;

public final class IDUtil {

    private IDUtil() {
    }

    public static long longId() {
        return ID.genLongId();
    }

    public static String stringId() {
        return String.valueOf(longId());
    }
}
