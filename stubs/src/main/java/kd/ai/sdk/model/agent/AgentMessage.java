/*
 * Stands in for the host platform's AI SDK: a message for a chat session: a chat text (one chunk of a stream when streamed), the end
 * of a stream, or a question to the user.
 */
package kd.ai.sdk.model.agent;

import java.util.List;

public class AgentMessage {

    public enum MessageType {
        CHAT, STREAM_DONE, ASK_USER, MULTI_MSG
    }

    private MessageType type;
    private String text;
    private int index;
    private List<MessageElement> elements;

    private AgentMessage(MessageType type) {
        this.type = type;
    }

    public static AgentMessage chat(String sessionId, String text, boolean stream, int index, String taskId) {
        AgentMessage message = new AgentMessage(MessageType.CHAT);
        message.text = text;
        message.index = index;
        return message;
    }

    public static AgentMessage streamDone(String sessionId, String taskId) {
        AgentMessage message = new AgentMessage(MessageType.STREAM_DONE);
        return message;
    }

    public static AgentMessage askUser(List<MessageElement> elements, String sessionId, MessageConfig config,
                                       boolean showInput, Object data, boolean wait, String chatSessionId) {
        AgentMessage message = new AgentMessage(MessageType.ASK_USER);
        message.elements = elements;
        return message;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public MessageType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }

    public List<MessageElement> getElements() {
        return elements;
    }

    @Override
    public String toString() {
        return type + (text != null ? " #" + index + " " + text : "") + (elements != null ? " " + elements : "");
    }

    public static class MessageElement {

        private final String type;
        private final String content;

        public MessageElement(String type, String content) {
            this.type = type;
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            return type + ":" + content;
        }
    }

    public static class MessageConfig {

        private boolean askUser;

        public void setAskUser(boolean askUser) {
            this.askUser = askUser;
        }
    }
}
