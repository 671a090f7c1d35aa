/*
 * Holds everything needed to run one agent call and later resume its flow: which annotated method
 * to call, how to build the agent, the named arguments, and the session and flow to report back
 * to. There are no setters, so values never change after construction.
 */
package kd.ai.mindstack.agent.invoke;

import java.io.Serializable;
import java.util.Map;

/**
 * Represents a request to invoke an agent.
 */
public class AgentInvokeRequest implements Serializable {
    
    private String className;
    private String methodName;
    private String model;
    private String sysPrompt;
    private String userPrompt;
    private Map<String, Object> parameters;
    private String chatSessionId;
    private boolean pushStream;
    private long flowId;
    private final String resumeMessage;

    public AgentInvokeRequest(String className, String methodName, String model, String sysPrompt, String userPrompt, Map<String, Object> parameters, String chatSessionId, boolean pushStream, long flowId, String resumeMessage) {
        this.className = className;
        this.methodName = methodName;
        this.model = model;
        this.sysPrompt = sysPrompt;
        this.userPrompt = userPrompt;
        this.parameters = parameters;
        this.chatSessionId = chatSessionId;
        this.pushStream = pushStream;
        this.flowId = flowId;
        this.resumeMessage = resumeMessage;
    }

    
    public String getClassName() {
        return className;
    }
    
    public String getMethodName() {
        return methodName;
    }
    
    public String getModel() {
        return model;
    }
    
    public String getSysPrompt() {
        return sysPrompt;
    }
    
    public String getUserPrompt() {
        return userPrompt;
    }
    
    public Map<String, Object> getParameters() {
        return parameters;
    }
    
    public String getChatSessionId() {
        return chatSessionId;
    }
    
    public boolean isPushStream() {
        return pushStream;
    }
    
    /**
     * Turned into a string and passed to ChatParamsBuilder when the flow is resumed.
     */
    public long getFlowId() {
        return flowId;
    }

    public String getResumeMessage() {
        return resumeMessage;
    }
}
