/*
 * Picks a LoadBalancer for a requested strategy and applies it to a registry list fixed at
 * construction. The constructor indexes the balancers by strategy name and maps DEFAULT to the
 * ROUND_ROBIN balancer. selectModel resolves a strategy to a balancer once and caches that
 * binding.
 */
package kd.ai.mindstack.model.balancer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ai.mindstack.model.Model;
import kd.ai.mindstack.provider.model.ModelRegistry;

public class LoadBalanceManager {
    private final List<ModelRegistry> modelRegistries;
    private final Map<String, LoadBalancer> loadBalancers;
    // 以 LoadBalanceStrategy.name()（策略名称）作为 key 保存已注册的负载均衡器，
    // 某些策略可能会共享同一个实现，比如 DEFAULT 策略使用 ROUND_ROBIN 负载均衡，
    // 此时会按策略名称放入 loadBalancers 中
    private final Map<String, LoadBalancer> strategyMap;

    public LoadBalanceManager(List<ModelRegistry> models, List<LoadBalancer> loadBalancerList) {
        this.loadBalancers = new ConcurrentHashMap<>(16);
        strategyMap = new ConcurrentHashMap<>(16);
        this.modelRegistries = models;

        loadBalancerList.forEach(lb -> {
            // putIfAbsent keeps the first balancer given for each strategy name; later duplicates
            // are ignored.
            strategyMap.putIfAbsent(lb.getStrategy().name(), lb);
        });

        // strategyMap 中必须要存在 ROUND_ROBIN 负载均衡
        loadBalancers.put(LoadBalanceStrategy.DEFAULT.name(), strategyMap.get(LoadBalanceStrategy.ROUND_ROBIN.name()));
    }

    public Model selectModel(LoadBalanceStrategy strategy) {
        // An empty registry list fails here, before any balancer is looked up.
        if (modelRegistries == null || modelRegistries.isEmpty()) {
            throw new IllegalStateException("No models configured");
        }

        // 获取实际的负载均衡器，未注册的策略使用 DEFAULT 对应的负载均衡器
        LoadBalancer loadBalancer = loadBalancers.computeIfAbsent(strategy.name(), k -> {
            // A strategy with no registered balancer, such as WEIGHTED, is bound to the DEFAULT
            // balancer, and that binding is cached in loadBalancers for later calls.
            LoadBalancer balancer = strategyMap.get(strategy.name());
            return balancer != null ? balancer : loadBalancers.get(LoadBalanceStrategy.DEFAULT.name());
        });

        // 选择模型
        return loadBalancer.selectModel(modelRegistries);
    }
}
