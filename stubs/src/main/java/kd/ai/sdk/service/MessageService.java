/*
 * Stands in for the host platform's AI SDK: pushes messages to a chat session. Each session's messages are kept in order, and the host
 * reads what a session was sent with sent(sessionId).
 */
package kd.ai.sdk.service;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.ai.sdk.config.SDKConfig;
import kd.ai.sdk.model.agent.AgentMessage;

public class MessageService {

    private static final Map<String, List<AgentMessage>> SESSIONS = new ConcurrentHashMap<>();

    public MessageService(SDKConfig config) {
    }

    public void pushMessage(String sessionId, AgentMessage message) {
        SESSIONS.computeIfAbsent(sessionId, s -> new CopyOnWriteArrayList<>()).add(message);
    }

    public static List<AgentMessage> sent(String sessionId) {
        return SESSIONS.computeIfAbsent(sessionId, s -> new CopyOnWriteArrayList<>());
    }
}
