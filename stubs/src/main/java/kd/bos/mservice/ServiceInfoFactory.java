/*
 * Stands in for the host platform: the service registry knows one instance, this node.
 */
package kd.bos.mservice;

import java.util.Collections;
import java.util.List;

import kd.bos.instance.Instance;
import kd.bos.mservice.monitor.ServiceInfo;
import kd.bos.util.NetAddressUtils;

public class ServiceInfoFactory {

    private static final ServiceInfoFactory INSTANCE = new ServiceInfoFactory();

    public static ServiceInfoFactory get() {
        return INSTANCE;
    }

    public List<ServiceInfo> getServiceList() {
        return Collections.singletonList(new ServiceInfo(Instance.getInstanceId(), NetAddressUtils.getLocalIpAddress()));
    }
}
