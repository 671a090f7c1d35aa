/*
 * Stands in for the host platform: settings are read from system properties; an observer is called once, at once.
 */
package kd.bos.util;

import java.util.function.Consumer;

public class ConfigurationUtil {

    public static void observeInteger(String key, int defaultValue, Consumer<Integer> observer) {
        observer.accept(Integer.getInteger(key, defaultValue));
    }
}
