/*
 * Remote notifier that reaches other nodes through the BOS endpoint dispatch RPC, invoking the
 * complete and cancel methods of InterruptSessionManager by class name on the node at the given
 * IP. getCurrentNodeIp reports the host IP this instance is registered under. Both notify methods
 * catch and log every failure, so a caller gets no signal that the remote call did not succeed.
 */
package kd.ai.mindstack.agent.lifecycle.interrupt.notifier;

import java.util.List;

import kd.bos.instance.Instance;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.ServiceInfoFactory;
import kd.bos.mservice.endpoint.EndPointDispatchServiceHelper;
import kd.bos.mservice.monitor.ServiceInfo;
import kd.bos.util.NetAddressUtils;

/**
 * 基于内部 RPC 的远程通知器
 * <p>
 * 使用 EndPointDispatchServiceHelper.invoke() 直接调用目标节点上的 InterruptSessionManager 方法。
 * </p>
 */
public class RpcRemoteNotifier implements RemoteNotifier {

    private static final Log log = LogFactory.getLog(RpcRemoteNotifier.class);
    private static final String SERVICE_CLASS = InterruptSessionManager.class.getName();

    @Override
    public String getCurrentNodeIp() {
        // The current instance id is matched against the registered service list, and the first
        // match's host IP is returned. When nothing matches, the local address lookup is used
        // instead.
        String instanceId = Instance.getInstanceId();
        List<ServiceInfo> serviceInfoList = ServiceInfoFactory.get().getServiceList();
        for (ServiceInfo serviceInfo : serviceInfoList) {
            if (serviceInfo.getInstanceId().equals(instanceId)) {
                return serviceInfo.getHostIp();
            }
        }
        // fallback: 使用 BOS 提供的方式获取本机 IP
        return NetAddressUtils.getLocalIpAddress();
    }

    @Override
    public void notifyComplete(String response, String fullSessionId, String targetIp) {
        try {
            // Arguments are passed by position as (fullSessionId, response), so their order must
            // match the parameters of the remote complete method.
            EndPointDispatchServiceHelper.invoke(
                    targetIp,
                    SERVICE_CLASS,
                    "complete",
                    new Object[]{fullSessionId, response}
            );
        } catch (Exception e) {
            log.error("[RPC] Remote complete failed [" + targetIp + ":" + fullSessionId + "]: " + e.getMessage());
        }
    }

    @Override
    public void notifyCancel(String fullSessionId, String targetIp) {
        try {
            EndPointDispatchServiceHelper.invoke(
                    targetIp,
                    SERVICE_CLASS,
                    "cancel",
                    new Object[]{fullSessionId}
            );
        } catch (Exception e) {
            log.error("[RPC] Remote cancel failed [" + targetIp + ":" + fullSessionId + "]: " + e.getMessage());
        }
    }
}
