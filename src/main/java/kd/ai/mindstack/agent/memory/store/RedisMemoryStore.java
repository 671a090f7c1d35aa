/*
 * Memory store that keeps conversation history and snapshots in a BOS distributed sessionless
 * cache, with keys scoped per account. Each session id is recorded in one set and each memory id
 * in a per-session set. Writes and non-empty reads call touch to re-add those ids with the session
 * timeout, which keeps the index sets alive while the data is in use. Messages are stored as small
 * JSON strings of text and type name and are read back as System, AI or User messages. History is
 * appended to, while a snapshot is replaced as a whole.
 */
package kd.ai.mindstack.agent.memory.store;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kd.ai.mindstack.config.DefaultConfiguration;
import kd.ai.mindstack.data.message.AIMessage;
import kd.ai.mindstack.data.message.Message;
import kd.ai.mindstack.data.message.MessageType;
import kd.ai.mindstack.data.message.SystemMessage;
import kd.ai.mindstack.data.message.UserMessage;
import kd.ai.mindstack.utils.JsonUtil;
import kd.ai.mindstack.utils.Maps;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;

public final class RedisMemoryStore implements MemoryStore {
    public static final RedisMemoryStore INSTANCE = new RedisMemoryStore();

    /**
     * Computed once at class load from the configured minutes, e.g. 30 minutes gives 1800 seconds.
     */
    private static int timeoutSeconds = DefaultConfiguration.get().sessionTimeoutMinutes() * 60;

    private static final DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory()
            .getDistributeSessionlessCache("MindStack", new DistributeCacheHAPolicy(false, false));

    private static Supplier<String> keyPrefix;

    static {
        // RequestContext is looked up reflectively. If that lookup fails, every key uses the fixed
        // EMPTY segment. Otherwise the prefix is rebuilt on each key call from the current
        // request's account id, e.g. account 42 gives MindStack.Memory.42.
        try {
            Class<?> ctxCls = Class.forName("kd.bos.context.RequestContext");
            Method getAccountId = ctxCls.getMethod("getAccountId");
            Method get = ctxCls.getMethod("get");
            getAccountId.setAccessible(true);
            keyPrefix = () -> {
                try {
                    Object rc = get.invoke(null);
                    return "MindStack.Memory." + getAccountId.invoke(rc) + ".";
                } catch (Exception e) {
                    // A failure to read the current context surfaces as an unchecked exception
                    // from whichever key method was called.
                    throw new RuntimeException(e);
                }
            };
        } catch (Exception e) {
            keyPrefix = () -> "MindStack.Memory.EMPTY.";
        }
    }

    /**
     * Only the text and type name are stored, so any other state a message carries is lost on
     * round trip.
     */
    private static String messageToString(Message message) {
        return JsonUtil.toJSONString(Maps.of("content", message.getText(),
                "type", message.getType().name()));
    }

    private static Message messageFromString(String s) {
        JSONObject jsonObject = JsonUtil.parseObject(s);
        String content = jsonObject.getString("content");

        // valueOf throws IllegalArgumentException for an unknown name, and any type other than
        // SYSTEM, AI or USER reaches the default branch.
        MessageType type = MessageType.valueOf(jsonObject.getString("type"));

        switch (type) {
            case SYSTEM:
                return new SystemMessage(content);
            case AI:
                return AIMessage.fromText(content);
            case USER:
                return new UserMessage(content);
            default:
                throw new UnsupportedOperationException("unsupported message: " + s);
        }
    }

    private RedisMemoryStore() {
    }

    /**
     * Both ids are re-added with a fresh timeout. Because these are sets, repeated calls add no
     * duplicates.
     */
    private void touch(long sessionId, long memoryId){
        cache.addToSet(sessionIdsKey(), new String[] {String.valueOf(sessionId)}, timeoutSeconds);
        cache.addToSet(memoryIdsKey(sessionId), new String[] {String.valueOf(memoryId)}, timeoutSeconds);
    }

    @Override
    public List<Long> getSessionIds() {
        String[] list = cache.getSetValues(sessionIdsKey());
        if (list == null) {
            return Collections.emptyList();
        }
        return Arrays.stream(list).map(Long::parseLong).collect(Collectors.toList());
    }

    @Override
    public List<Long> getMemoryIds(long sessionId) {
        String[] list = cache.getSetValues(memoryIdsKey(sessionId));
        if (list == null) {
            return Collections.emptyList();
        }
        return Arrays.stream(list).map(Long::parseLong).collect(Collectors.toList());
    }

    @Override
    public void deleteSession(long sessionId) {
        // Each memory is deleted through deleteMemory, which empties the per-session set, before
        // the session id itself leaves the session set.
        List<Long> memoryIds = getMemoryIds(sessionId);
        for (Long memoryId : memoryIds) {
            deleteMemory(sessionId, memoryId);
        }
        cache.removeSetValues(sessionIdsKey(), new String[] {String.valueOf(sessionId)});
    }

    @Override
    public void deleteMemory(long sessionId, long memoryId) {
        cache.remove(historyKey(sessionId, memoryId));
        cache.remove(snapshotKey(sessionId, memoryId));
        cache.removeSetValues(memoryIdsKey(sessionId),new String[] {String.valueOf(memoryId)});
    }

    @Override
    public void addHistory(long sessionId, long memoryId, Message message) {
        touch(sessionId, memoryId);
        cache.addList(historyKey(sessionId, memoryId), new String[] { messageToString(message) }, timeoutSeconds);
    }

    @Override
    public void addHistory(long sessionId, long memoryId, Collection<Message> messages) {
        touch(sessionId, memoryId);

        // An empty collection still refreshes the id sets but writes nothing to the history.
        if (!messages.isEmpty()) {
            List<String> list = new ArrayList<>(messages.size());
            for (Message message : messages) {
                list.add(messageToString(message));
            }

            cache.addList(historyKey(sessionId, memoryId), list.toArray(new String[0]), timeoutSeconds);
        }
    }

    @Override
    public List<Message> loadHistory(long sessionId, long memoryId) {
        String[] list = cache.getList(historyKey(sessionId, memoryId));
        if (list == null) {
            return Collections.emptyList();
        }
        // touch runs only after data is found, so reading a missing history does not register its
        // ids.
        touch(sessionId, memoryId);
        return Arrays.stream(list).map(RedisMemoryStore::messageFromString).collect(Collectors.toList());
    }

    @Override
    public void saveSnapshot(long sessionId, long memoryId, List<Message> messages) {
        touch(sessionId, memoryId);

        // An empty snapshot removes the key instead of storing an empty list, and loadSnapshot
        // then returns an empty list.
        if (messages.isEmpty()) {
            cache.remove(snapshotKey(sessionId, memoryId));
        } else {
            List<String> list = new ArrayList<>(messages.size());
            for (Message message : messages) {
                list.add(messageToString(message));
            }
            cache.resetList(snapshotKey(sessionId, memoryId), list.toArray(new String[0]), timeoutSeconds);
        }
    }

    @Override
    public List<Message> loadSnapshot(long sessionId, long memoryId) {
        String[] list = cache.getList(snapshotKey(sessionId, memoryId));
        if (list == null) {
            return Collections.emptyList();
        }
        touch(sessionId, memoryId);
        return Arrays.stream(list).map(RedisMemoryStore::messageFromString).collect(Collectors.toList());
    }

    private String sessionIdsKey() {
        return keyPrefix.get() + "sessionIds";
    }

    private String memoryIdsKey(long sessionId) {
        return keyPrefix.get() + sessionId + ".memoryIds";
    }

    /**
     * For example, session 7, memory 3 under account 42 gives MindStack.Memory.42.7.3.history.
     */
    private String historyKey(long sessionId, long memoryId) {
        return keyPrefix.get() + sessionId + '.' + memoryId + ".history";
    }

    private String snapshotKey(long sessionId, long memoryId) {
        return keyPrefix.get() + sessionId + '.' + memoryId + ".snapshot";
    }
}
