/*
 * Checks how LoadBalanceManager picks a model when it is given only the round-robin and adaptive
 * balancers. Each registry carries a name attribute and a factory that ignores its attributes and
 * returns a fixed model, so assertSame shows which registry was chosen.
 */
package kd.ai.mindstack.model.balancer;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.ai.mindstack.model.Model;
import kd.ai.mindstack.provider.model.ModelRegistry;

import org.junit.jupiter.api.Test;

class LoadBalanceManagerTest {

    /**
     * These are two separate lambda instances, so identity tells them apart; calling either one
     * returns null.
     */
    private final Model a = (messages, tools, options) -> null;
    private final Model b = (messages, tools, options) -> null;

    private static ModelRegistry registry(String name, Model model) {
        return new ModelRegistry(Map.of("name", name), attributes -> model);
    }

    private static LoadBalanceManager manager(List<ModelRegistry> registries) {
        return new LoadBalanceManager(registries, List.of(new RoundRobinLoadBalancer(), new AdaptiveLoadBalancer()));
    }

    @Test
    void defaultAndUnknownStrategiesRotate() {
        LoadBalanceManager manager = manager(List.of(registry("a", a), registry("b", b)));
        assertSame(a, manager.selectModel(LoadBalanceStrategy.DEFAULT));
        // No WEIGHTED balancer is passed in, yet it yields b between the a of DEFAULT and the a of
        // ROUND_ROBIN. Strategies without their own balancer therefore share one rotation position
        // with round-robin.
        assertSame(b, manager.selectModel(LoadBalanceStrategy.WEIGHTED));
        assertSame(a, manager.selectModel(LoadBalanceStrategy.ROUND_ROBIN));
        // With two registries the adaptive balancer is expected to give null.
        assertNull(manager.selectModel(LoadBalanceStrategy.ADAPTIVE));
    }

    @Test
    void oneRegistryIsBuiltDirectlyAndNoneFails() {
        // A single registry's model comes back for any strategy, ADAPTIVE included, although
        // ADAPTIVE gave null with two registries.
        assertSame(a, manager(List.of(registry("", a))).selectModel(LoadBalanceStrategy.DEFAULT));
        assertSame(a, manager(List.of(registry("", a))).selectModel(LoadBalanceStrategy.ADAPTIVE));
        // An empty registry list fails in the manager with IllegalStateException, while the
        // balancer itself rejects an empty list with IllegalArgumentException.
        assertThrows(IllegalStateException.class, () -> manager(new ArrayList<>()).selectModel(LoadBalanceStrategy.DEFAULT));
        assertThrows(IllegalArgumentException.class, () -> new RoundRobinLoadBalancer().selectModel(List.of()));
    }
}
