/*
 * A distributed balancer whose selectModel returns null for any input and whose getStrategy also
 * returns null.
 */
package kd.ai.mindstack.model.balancer;

import java.util.List;

import kd.ai.mindstack.model.Model;
import kd.ai.mindstack.provider.model.ModelRegistry;

public class RedisDistributedLoadBalancer implements DistributedLoadBalancer {
    @Override
    public Model selectModel(List<ModelRegistry> models) {
        return null;
    }

    @Override
    public LoadBalanceStrategy getStrategy() {
        return null;
    }
}
