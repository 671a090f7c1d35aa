/*
 * Stands in for the host platform: string helpers.
 */
package kd.bos.dataentity.utils;

public class StringUtils {

    public static boolean isNotBlank(String text) {
        return text != null && !text.isBlank();
    }
}
