/*
 * A subtype of LoadBalancer that declares no methods of its own.
 */
package kd.ai.mindstack.model.balancer;

public interface DistributedLoadBalancer extends LoadBalancer {
}
