/*
 * A way to put a question to the user of a session. The full session id of its questions is the
 * session id itself, since the host answers knowing only the chat session.
 */
package kd.ai.mindstack.agent.lifecycle.interrupt.channel;

public abstract class AbstractInterruptChannel {

    private final String sessionId;

    protected AbstractInterruptChannel(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getFullSessionId() {
        return sessionId;
    }

    public void send(String message) {
        sendMessage(message, getFullSessionId());
    }

    protected abstract void sendMessage(String message, String fullSessionId);
}
