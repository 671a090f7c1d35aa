/*
 * Stands in for the host platform: calls a static method of a class on the node at an address. Every node is this process,
 * so the method runs here, on the node at that address (NetAddressUtils.onNode).
 */
package kd.bos.mservice.endpoint;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kd.bos.util.NetAddressUtils;

public class EndPointDispatchServiceHelper {

    public static Object invoke(String ip, String className, String methodName, Object[] args) throws Exception {
        for (Method method : Class.forName(className).getMethods()) {
            if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.length) {
                return NetAddressUtils.onNode(ip, () -> method.invoke(null, args));
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }
}
