/*
 * Memory store that keeps histories and snapshots in maps of this process, by session and memory
 * id, with the rules of MemoryStore.
 */
package kd.ai.mindstack.agent.memory.store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ai.mindstack.data.message.Message;

public final class InMemoryMemoryStore implements MemoryStore {
    public static final InMemoryMemoryStore INSTANCE = new InMemoryMemoryStore();

    /**
     * Session id to memory id to messages; this map alone decides which sessions and memories are
     * listed.
     */
    private final Map<Long, Map<Long, List<Message>>> histories = new ConcurrentHashMap<>();
    /**
     * Same layout as histories; a memory appears here only while it has a non-empty snapshot.
     */
    private final Map<Long, Map<Long, List<Message>>> snapshots = new ConcurrentHashMap<>();

    private InMemoryMemoryStore() {
    }

    private static Map<Long, List<Message>> memories(Map<Long, Map<Long, List<Message>>> store, long sessionId) {
        // Creates the inner map on first write, so writes never need the session to exist
        // beforehand.
        return store.computeIfAbsent(sessionId, id -> new ConcurrentHashMap<>());
    }

    private static List<Message> read(Map<Long, Map<Long, List<Message>>> store, long sessionId, long memoryId) {
        List<Message> messages = store.getOrDefault(sessionId, Collections.emptyMap()).get(memoryId);
        // Reads create no entries; a stored list comes back as a copy, so callers cannot change
        // what is kept, and a missing one as an empty immutable list.
        return messages == null ? Collections.emptyList() : new ArrayList<>(messages);
    }

    @Override
    public List<Long> getSessionIds() {
        // Listed from histories only; saveSnapshot registers the memory there, so every session
        // with a snapshot is included.
        return new ArrayList<>(histories.keySet());
    }

    @Override
    public List<Long> getMemoryIds(long sessionId) {
        Map<Long, List<Message>> memories = histories.get(sessionId);
        return memories == null ? Collections.emptyList() : new ArrayList<>(memories.keySet());
    }

    @Override
    public void deleteSession(long sessionId) {
        histories.remove(sessionId);
        snapshots.remove(sessionId);
    }

    @Override
    public void deleteMemory(long sessionId, long memoryId) {
        // An unknown session or memory leaves both maps as they were; the session's map stays even
        // when its last memory goes, so the session is still listed.
        histories.getOrDefault(sessionId, Collections.emptyMap()).remove(memoryId);
        snapshots.getOrDefault(sessionId, Collections.emptyMap()).remove(memoryId);
    }

    @Override
    public void addHistory(long sessionId, long memoryId, Message message) {
        addHistory(sessionId, memoryId, Collections.singletonList(message));
    }

    @Override
    public void addHistory(long sessionId, long memoryId, Collection<Message> messages) {
        // The list is synchronized because addAll may run on the same memory from several threads;
        // an empty collection still creates the entry, which saveSnapshot relies on.
        memories(histories, sessionId).computeIfAbsent(memoryId, id -> Collections.synchronizedList(new ArrayList<>()))
                .addAll(messages);
    }

    @Override
    public List<Message> loadHistory(long sessionId, long memoryId) {
        return read(histories, sessionId, memoryId);
    }

    @Override
    public void saveSnapshot(long sessionId, long memoryId, List<Message> messages) {
        // Registers the memory id, as a write to the history does.
        addHistory(sessionId, memoryId, Collections.emptyList());
        // An empty snapshot removes the stored one rather than keeping an empty list.
        if (messages.isEmpty()) {
            memories(snapshots, sessionId).remove(memoryId);
        } else {
            // Stores a copy, so later changes to the caller's list do not reach the store.
            memories(snapshots, sessionId).put(memoryId, new ArrayList<>(messages));
        }
    }

    @Override
    public List<Message> loadSnapshot(long sessionId, long memoryId) {
        return read(snapshots, sessionId, memoryId);
    }
}
