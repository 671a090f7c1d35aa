/*
 * Resolves service implementations by name through a static map from service name to
 * implementation class name, seeded with AgentService. getService looks up the class name and
 * passes it to TypesContainer's singleton registry.
 */
package kd.ai.mindstack.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.instance.Instance;

public class ServiceFactory {


    private static final Map<String, String> serviceMap = new HashMap<>();

    static {
        serviceMap.put("AgentService", "kd.ai.mindstack.agent.service.AgentServiceImpl");
    }

    public static <T> T getService(Class<T> clazz) {
        // Only the simple class name is used, so an AgentService interface from any package looks
        // up "AgentService".
        String key = clazz.getSimpleName();
        return (T) getService(key);
    }

    public static void putService(String serviceName, String serviceImpl) {
        // Replaces any existing mapping, including the seeded AgentService entry.
        serviceMap.put(serviceName, serviceImpl);
    }

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        // An unknown name fails with a localized message that names the service and the current
        // app.
        if(className == null) {
            String appName = Instance.getAppName();
            throw new RuntimeException(String.format(ResManager.loadKDString("%1$s对应的服务实现在%2$s未找到", "ServiceFactory_0", "bos-core-api", new Object[0]), serviceName, appName));
        }

        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
