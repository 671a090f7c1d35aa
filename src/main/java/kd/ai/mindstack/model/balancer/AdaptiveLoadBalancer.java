/*
 * The balancer registered under ADAPTIVE. It rejects a null or empty list, builds the model when
 * there is exactly one registry, and returns null for two or more.
 */
package kd.ai.mindstack.model.balancer;

import java.util.List;

import kd.ai.mindstack.model.Model;
import kd.ai.mindstack.provider.model.ModelRegistry;

public class AdaptiveLoadBalancer implements LoadBalancer {

    @Override
    public Model selectModel(List<ModelRegistry> models) {
        if (models == null || models.isEmpty()) {
            throw new IllegalArgumentException("Model list cannot be null or empty");
        }
        if (models.size() == 1) {
            return models.get(0).createModel();
        }
        // 多个模型时暂不选择，返回 null
        return null;
    }

    @Override
    public LoadBalanceStrategy getStrategy() {
        return LoadBalanceStrategy.ADAPTIVE;
    }
}
