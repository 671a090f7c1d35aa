/*
 * A chat model: answers a conversation, offered tools it may ask to call.
 */
package kd.ai.mindstack.model;

import java.util.List;

import kd.ai.mindstack.agent.spec.ToolSpec;
import kd.ai.mindstack.data.message.AIMessage;
import kd.ai.mindstack.data.message.Message;
import kd.ai.mindstack.model.chat.ChatOptions;

public interface Model {

    AIMessage chat(List<Message> messages, List<ToolSpec> tools, ChatOptions options);
}
