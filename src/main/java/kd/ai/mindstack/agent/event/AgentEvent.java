/*
 * Carries one agent event as a serializable bean: the chat session it belongs to, its kind, and an
 * optional resume payload. AgentEventClient fills it, turns it into JSON and dispatches it. Which
 * payload field is set depends on the kind, and the other field stays null. The no-argument
 * constructor and the full getter and setter pairs let it be built empty and filled in.
 */
package kd.ai.mindstack.agent.event;

import java.io.Serializable;

/**
 * Represents an event in the agent system.
 * This class encapsulates information about different types of events that can occur
 * during agent operation, such as interruptions, resumptions, and task flow execution.
 */
public class AgentEvent implements Serializable {
    /**
     * The unique identifier for the chat session associated with this event.
     */
    private String chatSessionId;

    /**
     * The type of the event, represented by the AgentEventEnum enum.
     */
    private AgentEventEnum type;

    /**
     * The message to be used when resuming from an interruption.
     */
    private String resumeMessage;

    /**
     * The request object to be used when resuming task flow execution.
     */
    private Object resumeRequest;

    /**
     * Default constructor for serialization.
     */
    public AgentEvent() {

    }

    /**
     * Constructs an AgentEvent with the specified chat session ID and event type.
     *
     * @param chatSessionId The unique identifier for the chat session.
     * @param type The type of the event.
     */
    public AgentEvent(String chatSessionId, AgentEventEnum type) {
        // Neither payload is set here; callers add resumeMessage or resumeRequest afterwards
        // through the setters. No argument is checked, so a null session ID or type is stored as
        // is.
        this.chatSessionId = chatSessionId;
        this.type = type;
    }

    /**
     * Sets the chat session ID for this event.
     *
     * @param chatSessionId The unique identifier for the chat session.
     */
    public void setChatSessionId(String chatSessionId) {
        this.chatSessionId = chatSessionId;
    }

    /**
     * Sets the type of this event.
     *
     * @param type The type of the event.
     */
    public void setType(AgentEventEnum type) {
        this.type = type;
    }

    /**
     * Gets the message to be used when resuming from an interruption.
     *
     * @return The resume message.
     */
    public String getResumeMessage() {
        // AgentEventClient sets this only for RESUME_MARK events; for other kinds it stays null
        // unless a caller sets it.
        return resumeMessage;
    }

    /**
     * Sets the message to be used when resuming from an interruption.
     *
     * @param resumeMessage The resume message.
     */
    public void setResumeMessage(String resumeMessage) {
        this.resumeMessage = resumeMessage;
    }

    /**
     * Gets the chat session ID for this event.
     *
     * @return The unique identifier for the chat session.
     */
    public String getChatSessionId() {
        return chatSessionId;
    }

    /**
     * Gets the type of this event.
     *
     * @return The type of the event.
     */
    public AgentEventEnum getType() {
        return type;
    }

    /**
     * Sets the request object to be used when resuming task flow execution.
     *
     * @param resumeRequest The request object.
     */
    public void setResumeRequest(Object resumeRequest) {
        // Typed as Object, though AgentEventClient only ever passes a String; whatever is stored
        // here is serialized with the rest of the event by JSON.toJSONString when it is sent.
        this.resumeRequest = resumeRequest;
    }

    /**
     * Gets the request object to be used when resuming task flow execution.
     *
     * @return The request object.
     */
    public Object getResumeRequest() {
        return resumeRequest;
    }

}
