package kd.ai.mindstack.agent.event;

/**
 * Enumeration representing different types of events in the agent system.
 * This enum defines the possible event types that can occur during agent operation.
 */
public enum AgentEventEnum {
    /**
     * Event type indicating that an agent has been interrupted.
     */
    INTERRUPT_MARK,

    /**
     * Event type indicating that an agent's operation can be resumed.
     */
    RESUME_MARK,

    /**
     * Event type indicating that a task flow can be resumed.
     */
    RESUME_TASK_FLOW
}
