/*
 * Stands in for the host platform: localized strings; only the default language exists, so the given text is returned.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
