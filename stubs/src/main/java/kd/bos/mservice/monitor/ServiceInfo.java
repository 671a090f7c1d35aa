/*
 * Stands in for the host platform: one registered service instance and the host it runs on.
 */
package kd.bos.mservice.monitor;

public class ServiceInfo {

    private final String instanceId;
    private final String hostIp;

    public ServiceInfo(String instanceId, String hostIp) {
        this.instanceId = instanceId;
        this.hostIp = hostIp;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getHostIp() {
        return hostIp;
    }
}
