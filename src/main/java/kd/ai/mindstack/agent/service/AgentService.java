package kd.ai.mindstack.agent.service;

import java.util.List;

import kd.ai.mindstack.agent.invoke.AgentInvokeRequest;
import kd.ai.mindstack.agent.invoke.AgentInvokeResponse;
import kd.ai.mindstack.agent.scan.AgentMetadata;

/**
 * Agent服务接口
 */
public interface AgentService {
    /**
     * 获取所有Agent元数据
     * @return Agent元数据列表
     */
    List<AgentMetadata> getAgentMetadata();
    
    /**
     * 根据Agent名称获取元数据
     * @param agentName Agent名称
     * @return Agent元数据
     */
    AgentMetadata getAgentMetadata(String agentName);
    
    /**
     * 调用Agent action
     * @param request 调用请求
     * @return 调用结果
     */
    AgentInvokeResponse invokeAgentAction(AgentInvokeRequest request);
}
