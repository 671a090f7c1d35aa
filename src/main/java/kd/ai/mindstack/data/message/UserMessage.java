/*
 * A message the user wrote.
 */
package kd.ai.mindstack.data.message;

/**
 * Keeps the text as given; CommonChatModel sends it as content under the "user" role.
 */
public class UserMessage implements Message {

    private final String text;

    public UserMessage(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public MessageType getType() {
        return MessageType.USER;
    }
}
