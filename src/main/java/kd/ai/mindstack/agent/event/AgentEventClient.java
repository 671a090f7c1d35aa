/*
 * Builds agent events for a chat session and hands them, as JSON strings, to a business service
 * through the dispatch helper. Each public method picks the event kind and fills the one payload
 * field that kind uses. All of them go through sendEvent, so every event reaches the same service
 * method.
 */
package kd.ai.mindstack.agent.event;

import com.alibaba.fastjson.JSON;

import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * Client class for sending agent-related events through the system's dispatch service.
 * This class provides methods to create and send different types of agent events,
 * such as interruption marks, resume marks, and resume task flow events.
 */
public class AgentEventClient {
    /**
     * Sends an interrupt mark event to indicate that an agent has been interrupted.
     *
     * @param chatSessionId The unique identifier for the chat session associated with the event.
     */
    public static void sendInterruptMark(String chatSessionId) {
        sendEvent(new AgentEvent(chatSessionId, AgentEventEnum.INTERRUPT_MARK));
    }

    /**
     * Sends a resume mark event to indicate that an agent's operation can be resumed.
     *
     * @param chatSessionId The unique identifier for the chat session associated with the event.
     * @param resumeMessage The message to be included with the resume mark event.
     */
    public static void sendResumeMark(String chatSessionId, String resumeMessage) {
        // AgentInvoker sends this mark before the resume-task-flow event, so the resume message is
        // dispatched before the flow resumes.
        AgentEvent event = new AgentEvent(chatSessionId, AgentEventEnum.RESUME_MARK);
        event.setResumeMessage(resumeMessage);
        sendEvent(event);
    }

    /**
     * Sends a resume task flow event to resume the execution of a task flow.
     *
     * @param chatSessionId The unique identifier for the chat session associated with the event.
     * @param resumeRequest The request string to be used for resuming the task flow execution.
     */
    public static void sendResumeTaskFlow(String chatSessionId, String resumeRequest) {
        AgentEvent event = new AgentEvent(chatSessionId, AgentEventEnum.RESUME_TASK_FLOW);
        event.setResumeRequest(resumeRequest);
        sendEvent(event);
    }

    /**
     * Sends an agent event through the system's dispatch service.
     *
     * @param event The agent event to be sent.
     */
    private static void sendEvent(AgentEvent event) {
        // Serialized to a JSON string so the remote method receives one plain argument. Exceptions
        // from the dispatch are not caught here and reach the caller.
        String eventStr = JSON.toJSONString(event);
        DispatchServiceHelper.invokeBizService("ai", "gai", "GaiService", "mindStackAgentHandle", new Object[]{eventStr});
    }
}
