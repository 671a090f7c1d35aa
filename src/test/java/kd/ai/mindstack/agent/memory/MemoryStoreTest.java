/*
 * Runs one set of rules against both MemoryStore implementations. History is appended per session
 * and memory id, and each snapshot replaces the last whole. Adding an empty list still records the
 * memory id, and deleting a session removes its history, snapshots, memory ids and session id. The
 * Redis store is also checked for keeping data per account id of the current RequestContext, which
 * account() sets on the test thread.
 */
package kd.ai.mindstack.agent.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.stream.Collectors;

import kd.ai.mindstack.agent.memory.store.InMemoryMemoryStore;
import kd.ai.mindstack.agent.memory.store.MemoryStore;
import kd.ai.mindstack.agent.memory.store.RedisMemoryStore;
import kd.ai.mindstack.data.message.AIMessage;
import kd.ai.mindstack.data.message.Message;
import kd.ai.mindstack.data.message.SystemMessage;
import kd.ai.mindstack.data.message.UserMessage;
import kd.bos.context.RequestContext;

import org.junit.jupiter.api.Test;

class MemoryStoreTest {

    private static void account(String accountId) {
        RequestContext context = new RequestContext();
        context.setAccountId(accountId);
        RequestContext.set(context);
    }

    private static List<String> texts(List<Message> messages) {
        return messages.stream().map(m -> m.getType() + ":" + m.getText()).collect(Collectors.toList());
    }

    private static void keepsTheRules(MemoryStore store) {
        store.addHistory(7, 3, new SystemMessage("be kind"));
        store.addHistory(7, 3, List.of(new UserMessage("hi"), AIMessage.fromText("hello")));
        // Adding an empty list still records memory id 4 for session 7, as getMemoryIds shows
        // next.
        store.addHistory(7, 4, List.of());
        assertEquals(List.of("SYSTEM:be kind", "USER:hi", "AI:hello"), texts(store.loadHistory(7, 3)));
        // Sorted before comparing, because the store's id order is not part of the rules.
        assertEquals(List.of(3L, 4L), store.getMemoryIds(7).stream().sorted().collect(Collectors.toList()));

        store.saveSnapshot(7, 3, List.of(new UserMessage("a"), new UserMessage("b")));
        store.saveSnapshot(7, 3, List.of(AIMessage.fromText("summary")));
        assertEquals(List.of("AI:summary"), texts(store.loadSnapshot(7, 3)));
        // Saving an empty list leaves an empty snapshot rather than the previous one.
        store.saveSnapshot(7, 3, List.of());
        assertEquals(List.of(), store.loadSnapshot(7, 3));

        store.saveSnapshot(7, 4, List.of(new UserMessage("kept")));
        // Deleting session 7 clears both of its memory ids and drops 7 from the session ids.
        store.deleteSession(7);
        assertEquals(List.of(), store.loadHistory(7, 3));
        assertEquals(List.of(), store.loadSnapshot(7, 4));
        assertEquals(List.of(), store.getMemoryIds(7));
        assertFalse(store.getSessionIds().contains(7L));
    }

    @Test
    void redisStoreKeepsTheRulesPerAccount() {
        account("42");
        keepsTheRules(RedisMemoryStore.INSTANCE);
        RedisMemoryStore.INSTANCE.addHistory(8, 1, new UserMessage("mine"));
        // Only session 8 remains for account 42, because keepsTheRules deleted session 7.
        assertEquals(List.of(8L), RedisMemoryStore.INSTANCE.getSessionIds());
        account("43");
        // Under account 43, account 42's sessions and history are invisible; switching back shows
        // them again.
        assertEquals(List.of(), RedisMemoryStore.INSTANCE.getSessionIds());
        assertEquals(List.of(), RedisMemoryStore.INSTANCE.loadHistory(8, 1));
        account("42");
        assertEquals(List.of("USER:mine"), texts(RedisMemoryStore.INSTANCE.loadHistory(8, 1)));
    }

    @Test
    void inMemoryStoreKeepsTheRules() {
        keepsTheRules(InMemoryMemoryStore.INSTANCE);
    }
}
