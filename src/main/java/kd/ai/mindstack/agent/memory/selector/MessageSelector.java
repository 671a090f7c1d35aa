/*
 * Picks which messages of a conversation's history are sent to the model.
 */
package kd.ai.mindstack.agent.memory.selector;

import java.util.List;

import kd.ai.mindstack.data.message.Message;

public interface MessageSelector {

    List<Message> select(List<Message> messages);
}
