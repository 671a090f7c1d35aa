/*
 * Checks that sessionTimeoutMinutes is 30 without the mindstack.session.timeout system property
 * and follows the property when it is set.
 */
package kd.ai.mindstack.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;

class GaiConfigurationTest {

    @Test
    void sessionTimeoutFollowsTheSetting() throws Exception {
        assertEquals(30, DefaultConfiguration.get().sessionTimeoutMinutes());
        System.setProperty("mindstack.session.timeout", "45");
        // A fresh copy of the class reads the setting as it loads.
        URL classes = GaiConfiguration.class.getProtectionDomain().getCodeSource().getLocation();
        // With the platform loader as parent, the application's copy of GaiConfiguration is not
        // found, so the class is defined again from its code location. It is a different class,
        // which is why it is reached only by reflection.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{classes}, ClassLoader.getPlatformClassLoader())) {
            Object config = loader.loadClass(GaiConfiguration.class.getName()).getConstructor().newInstance();
            assertEquals(45, config.getClass().getMethod("sessionTimeoutMinutes").invoke(config));
        } finally {
            // Cleared in finally so other tests see the default again.
            System.clearProperty("mindstack.session.timeout");
        }
    }
}
