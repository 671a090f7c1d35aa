/*
 * A model's reply. The answer arrives as chunks, kept in order apart from the think (reasoning)
 * chunks; getText joins the answer chunks and nonThinkStream streams them. A reply may instead ask
 * for tool calls, each with an id, a tool name and JSON arguments.
 */
package kd.ai.mindstack.data.message;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class AIMessage implements Message {

    private final List<String> chunks = new ArrayList<>();
    private final List<String> thinkChunks = new ArrayList<>();
    private final List<ToolCall> toolCalls = new ArrayList<>();

    public static AIMessage fromText(String text) {
        AIMessage message = new AIMessage();
        message.addChunk(text);
        return message;
    }

    public void addChunk(String chunk) {
        chunks.add(chunk);
    }

    public void addThinkChunk(String chunk) {
        thinkChunks.add(chunk);
    }

    public void addToolCall(String id, String name, String arguments) {
        toolCalls.add(new ToolCall(id, name, arguments));
    }

    @Override
    public String getText() {
        return String.join("", chunks);
    }

    public String getThinkText() {
        return String.join("", thinkChunks);
    }

    public Stream<String> nonThinkStream() {
        return chunks.stream();
    }

    public List<ToolCall> getToolCalls() {
        return toolCalls;
    }

    @Override
    public MessageType getType() {
        return MessageType.AI;
    }

    public static class ToolCall {

        private final String id;
        private final String name;
        private final String arguments;

        public ToolCall(String id, String name, String arguments) {
            this.id = id;
            this.name = name;
            this.arguments = arguments;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getArguments() {
            return arguments;
        }
    }
}
