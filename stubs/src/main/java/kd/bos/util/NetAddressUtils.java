/*
 * Stands in for the host platform: the address of the node the current thread runs on. All nodes live in this process; a
 * call made "on" another node (onNode) sees that node's address.
 */
package kd.bos.util;

import java.net.InetAddress;
import java.util.concurrent.Callable;

public class NetAddressUtils {

    private static final ThreadLocal<String> NODE = new ThreadLocal<>();

    public static String getLocalIpAddress() {
        if (NODE.get() != null) {
            return NODE.get();
        }
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }

    public static <T> T onNode(String ip, Callable<T> call) throws Exception {
        String previous = NODE.get();
        NODE.set(ip);
        try {
            return call.call();
        } finally {
            NODE.set(previous);
        }
    }
}
