/*
 * The library's unchecked exception.
 */
package kd.ai.mindstack.exception;

public class MindStackException extends RuntimeException {

    public MindStackException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, such as the IOException CommonChatModel wraps when a chat request fails.
     */
    public MindStackException(String message, Throwable cause) {
        super(message, cause);
    }
}
