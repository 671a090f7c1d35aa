/*
 * Keeps the memories of agent sessions. A memory has a history, appended to, and a snapshot,
 * replaced as a whole; an empty snapshot removes it.
 */
package kd.ai.mindstack.agent.memory.store;

import java.util.Collection;
import java.util.List;

import kd.ai.mindstack.data.message.Message;

public interface MemoryStore {

    List<Long> getSessionIds();

    List<Long> getMemoryIds(long sessionId);

    void deleteSession(long sessionId);

    void deleteMemory(long sessionId, long memoryId);

    void addHistory(long sessionId, long memoryId, Message message);

    void addHistory(long sessionId, long memoryId, Collection<Message> messages);

    List<Message> loadHistory(long sessionId, long memoryId);

    void saveSnapshot(long sessionId, long memoryId, List<Message> messages);

    List<Message> loadSnapshot(long sessionId, long memoryId);
}
