/*
 * The system instructions of a conversation.
 */
package kd.ai.mindstack.data.message;

/**
 * Keeps the text exactly as given; CommonChatModel sends it under the "system" role.
 */
public class SystemMessage implements Message {

    private final String text;

    public SystemMessage(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public MessageType getType() {
        return MessageType.SYSTEM;
    }
}
