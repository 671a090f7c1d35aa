/*
 * Who a message comes from.
 */
package kd.ai.mindstack.data.message;

public enum MessageType {
    SYSTEM,
    USER,
    AI,
    TOOL
}
