/*
 * Implements AgentService by pure delegation: metadata lookups go to an AgentScanner and action
 * calls go to an AgentInvoker, each created once per service instance and held in a final field.
 */
package kd.ai.mindstack.agent.service;

import java.util.List;

import kd.ai.mindstack.agent.invoke.AgentInvokeRequest;
import kd.ai.mindstack.agent.invoke.AgentInvokeResponse;
import kd.ai.mindstack.agent.invoke.AgentInvoker;
import kd.ai.mindstack.agent.scan.AgentMetadata;
import kd.ai.mindstack.agent.scan.AgentScanner;

/**
 * Agent服务实现类
 */
public class AgentServiceImpl implements AgentService {
    
    private final AgentScanner agentScanner = new AgentScanner();
    private final AgentInvoker agentInvoker = new AgentInvoker();
    
    @Override
    public List<AgentMetadata> getAgentMetadata() {
        // Nothing is cached in this class, so every call goes back to the scanner.
        return agentScanner.scanAgents();
    }
    
    @Override
    public AgentMetadata getAgentMetadata(String agentName) {
        return agentScanner.scanAgent(agentName);
    }
    
    @Override
    public AgentInvokeResponse invokeAgentAction(AgentInvokeRequest request) {
        return agentInvoker.invoke(request);
    }
}
