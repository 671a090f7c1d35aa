/*
 * Resolves a model number to a concrete Model. It loads the registries for that number and keeps
 * one LoadBalanceManager per number in a static map. It then asks that manager for a model under
 * the DEFAULT strategy, which maps to round-robin. It is a singleton with a private constructor.
 */
package kd.ai.mindstack.model;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ai.mindstack.exception.MindStackException;
import kd.ai.mindstack.model.balancer.AdaptiveLoadBalancer;
import kd.ai.mindstack.model.balancer.LoadBalanceManager;
import kd.ai.mindstack.model.balancer.LoadBalanceStrategy;
import kd.ai.mindstack.model.balancer.LoadBalancer;
import kd.ai.mindstack.model.balancer.RoundRobinLoadBalancer;
import kd.ai.mindstack.model.registry.ModelRegistryFactory;
import kd.ai.mindstack.provider.model.ModelProvider;
import kd.ai.mindstack.provider.model.ModelRegistry;

public class GaiModelProvider implements ModelProvider {

    public static final GaiModelProvider INSTANCE = new GaiModelProvider();

    private final static Map<String, LoadBalanceManager> managerMap = new ConcurrentHashMap<>(16);

    private GaiModelProvider() {
    }

    @Override
    public Model getOrCreateModel(String modelNumber) {
        // Registries are loaded on every call, but only the first call for a number uses them.
        // Later calls reuse the manager built from that first list.
        List<ModelRegistry> modelRegistries = ModelRegistryFactory.load(modelNumber);
        // A number no config carries fails here, before a manager without models is kept for it.
        if (modelRegistries == null) {
            throw new MindStackException("Model not configured: " + modelNumber);
        }
        // Each manager gets its own balancer instances, so round-robin counters are kept
        // separately for each model number.
        LoadBalanceManager loadBalanceManager = managerMap.computeIfAbsent(modelNumber, k ->
                new LoadBalanceManager(modelRegistries, Arrays.<LoadBalancer>asList(
                        new RoundRobinLoadBalancer(), new AdaptiveLoadBalancer())));
        return loadBalanceManager.selectModel(LoadBalanceStrategy.DEFAULT);
    }
}
