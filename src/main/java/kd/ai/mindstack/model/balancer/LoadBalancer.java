/*
 * The contract for choosing one Model from a list of registries. LoadBalanceManager uses the name
 * of getStrategy's value as the key when it registers an implementation.
 */
package kd.ai.mindstack.model.balancer;

import java.util.List;

import kd.ai.mindstack.model.Model;
import kd.ai.mindstack.provider.model.ModelRegistry;

public interface LoadBalancer {
    /**
     * 从模型列表中选择一个模型
     *
     * @param models 模型列表
     * @return 模型
     */
    Model selectModel(List<ModelRegistry> models);

    /**
     * 返回负载均衡策略
     *
     * @return 负载均衡策略
     */
    LoadBalanceStrategy getStrategy();
}
