/*
 * Names the balancing strategies; LoadBalanceManager keys its balancers by these names.
 */
package kd.ai.mindstack.model.balancer;

public enum LoadBalanceStrategy {
    /**
     * 默认的负载均衡方式，对应 ROUND_ROBIN 方式
     */
    DEFAULT,
    ROUND_ROBIN,
    WEIGHTED,
    ADAPTIVE,
    DISTRIBUTED
}
