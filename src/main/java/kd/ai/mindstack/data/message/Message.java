/*
 * One message of a conversation: its text and who it comes from.
 */
package kd.ai.mindstack.data.message;

public interface Message {

    String getText();

    MessageType getType();
}
