/*
 * The outcome of an agent call: success with its data, or failure with a message.
 */
package kd.ai.mindstack.agent.invoke;

import java.io.Serializable;

/**
 * The private constructor leaves only two shapes: success with data, which may be null, and a null
 * message, or failure with a message and null data.
 */
public class AgentInvokeResponse implements Serializable {

    private final boolean success;
    /**
     * Java serialization of a response fails when data holds an object that is not serializable.
     */
    private final Object data;
    private final String message;

    private AgentInvokeResponse(boolean success, Object data, String message) {
        this.success = success;
        this.data = data;
        this.message = message;
    }

    public static AgentInvokeResponse createSuccessResponse(Object data) {
        return new AgentInvokeResponse(true, data, null);
    }

    public static AgentInvokeResponse createErrorResponse(String message) {
        return new AgentInvokeResponse(false, null, message);
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
