/*
 * The result of one tool call, answering the call with the given id.
 */
package kd.ai.mindstack.data.message;

public class ToolMessage implements Message {

    private final String toolCallId;
    private final String text;

    public ToolMessage(String toolCallId, String text) {
        this.toolCallId = toolCallId;
        this.text = text;
    }

    public String getToolCallId() {
        return toolCallId;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public MessageType getType() {
        return MessageType.TOOL;
    }
}
