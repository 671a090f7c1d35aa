/*
 * Rotates through registries with one counter per list. A list is identified by the name of its
 * first registry. Each call takes the next counter value and builds the model at that index modulo
 * the list size. A one-element list skips the counter entirely.
 */
package kd.ai.mindstack.model.balancer;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kd.ai.mindstack.model.Model;
import kd.ai.mindstack.provider.model.ModelRegistry;

public class RoundRobinLoadBalancer implements LoadBalancer {
    /**
     * Keyed by the name of the first registry, so two lists that share a first name also share one
     * rotation.
     */
    private final ConcurrentHashMap<String, AtomicInteger> counters = new ConcurrentHashMap<>(16);

    @Override
    public Model selectModel(List<ModelRegistry> models) {
        if (models == null || models.isEmpty()) {
            throw new IllegalArgumentException("Model list cannot be null or empty");
        }
        if (models.size() == 1) {
            return models.get(0).createModel();
        }
        String instanceKey = getInstanceKey(models);
        // A first registry with a null or empty name gives an empty key, and the call is rejected.
        if (instanceKey.isEmpty()) {
            throw new IllegalArgumentException("Model list cannot be null or empty");
        }
        AtomicInteger counter = counters.computeIfAbsent(instanceKey, k -> new AtomicInteger(0));

        // 使用原子操作获取当前值并递增
        int index = counter.getAndIncrement();

        // 计数器溢出为负数时重置
        if (index < 0) {
            // getAndIncrement wraps from Integer.MAX_VALUE to MIN_VALUE; a negative value resets
            // the rotation to index 0.
            counter.set(0);
            index = 0;
        }

        // For example, with 3 registries the indices 0, 1, 2, 3 pick registries 0, 1, 2 and then 0
        // again.
        ModelRegistry modelRegistry = models.get(index % models.size());
        // The chosen registry must have non-empty attributes; if not, the whole call fails without
        // trying another entry.
        if (modelRegistry == null || modelRegistry.getAttributes() == null || modelRegistry.getAttributes().isEmpty()) {
            throw new IllegalArgumentException("Model list cannot be null or empty");
        }
        return modelRegistry.createModel();
    }

    @Override
    public LoadBalanceStrategy getStrategy() {
        return LoadBalanceStrategy.ROUND_ROBIN;
    }

    private String getInstanceKey(List<ModelRegistry> models) {
        return models.stream()
                .findFirst()
                .map(ModelRegistry::getName)
                .orElse("");
    }
}
