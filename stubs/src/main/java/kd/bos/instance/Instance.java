/*
 * Stands in for the host platform: this process's instance id and app name (system property appName, default mindstack).
 */
package kd.bos.instance;

public class Instance {

    private static final String INSTANCE_ID = "instance-" + ProcessHandle.current().pid();

    public static String getInstanceId() {
        return INSTANCE_ID;
    }

    public static String getAppName() {
        return System.getProperty("appName", "mindstack");
    }
}
