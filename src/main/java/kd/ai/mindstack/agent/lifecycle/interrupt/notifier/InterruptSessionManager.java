/*
 * Keeps the answers that runs wait for. register keeps the pending answer on this node and records
 * this node's IP in the platform cache for the session timeout, so any node can find the owner.
 * complete and cancel forward to the owning node when that is another one, else finish the local
 * answer; an id with no answer left is ignored. Static, because RpcRemoteNotifier calls complete
 * and cancel by class name on the owning node.
 */
package kd.ai.mindstack.agent.lifecycle.interrupt.notifier;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import kd.ai.mindstack.config.DefaultConfiguration;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;

public final class InterruptSessionManager {

    private static final Map<String, CompletableFuture<String>> pending = new ConcurrentHashMap<>();

    private static final RemoteNotifier notifier = new RpcRemoteNotifier();

    private static final DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory()
            .getDistributeSessionlessCache("MindStack", new DistributeCacheHAPolicy(false, false));

    private InterruptSessionManager() {
    }

    public static CompletableFuture<String> register(String fullSessionId) {
        CompletableFuture<String> answer = new CompletableFuture<>();
        pending.put(fullSessionId, answer);
        cache.put(ownerKey(fullSessionId), notifier.getCurrentNodeIp(), DefaultConfiguration.get().sessionTimeoutMinutes() * 60);
        return answer;
    }

    public static void complete(String fullSessionId, String response) {
        String owner = otherOwner(fullSessionId);
        if (owner != null) {
            notifier.notifyComplete(response, fullSessionId, owner);
            return;
        }
        CompletableFuture<String> answer = finish(fullSessionId);
        if (answer != null) {
            answer.complete(response);
        }
    }

    public static void cancel(String fullSessionId) {
        String owner = otherOwner(fullSessionId);
        if (owner != null) {
            notifier.notifyCancel(fullSessionId, owner);
            return;
        }
        CompletableFuture<String> answer = finish(fullSessionId);
        if (answer != null) {
            answer.cancel(true);
        }
    }

    /**
     * The IP of the node that owns the id when that is not this node, else null.
     */
    private static String otherOwner(String fullSessionId) {
        String owner = cache.get(ownerKey(fullSessionId));
        return owner == null || owner.equals(notifier.getCurrentNodeIp()) ? null : owner;
    }

    private static CompletableFuture<String> finish(String fullSessionId) {
        CompletableFuture<String> answer = pending.remove(fullSessionId);
        if (answer != null) {
            cache.remove(ownerKey(fullSessionId));
        }
        return answer;
    }

    private static String ownerKey(String fullSessionId) {
        return "MindStack.Interrupt." + fullSessionId;
    }
}
