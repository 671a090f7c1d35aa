/*
 * Stands in for the host platform: a cache region held in memory. Each key holds a string, a set or a list of strings and
 * expires after the timeout, in seconds, given with its last write. A missing or empty key reads
 * as null.
 */
package kd.bos.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class DistributeSessionlessCache {

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();

    private Object live(String key) {
        Long expiry = expiries.get(key);
        if (expiry != null && expiry <= System.currentTimeMillis()) {
            remove(key);
        }
        return values.get(key);
    }

    private void expire(String key, int timeoutSeconds) {
        expiries.put(key, System.currentTimeMillis() + timeoutSeconds * 1000L);
    }

    @SuppressWarnings("unchecked")
    private Collection<String> collection(String key, boolean set, int timeoutSeconds) {
        Object value = live(key);
        if (!(value instanceof Collection)) {
            value = set ? new LinkedHashSet<String>() : new ArrayList<String>();
            values.put(key, value);
        }
        expire(key, timeoutSeconds);
        return (Collection<String>) value;
    }

    private String[] read(String key) {
        Object value = live(key);
        return value instanceof Collection && !((Collection<?>) value).isEmpty()
                ? ((Collection<?>) value).toArray(new String[0]) : null;
    }

    public synchronized void put(String key, String value, int timeoutSeconds) {
        values.put(key, value);
        expire(key, timeoutSeconds);
    }

    public synchronized String get(String key) {
        Object value = live(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized void remove(String key) {
        values.remove(key);
        expiries.remove(key);
    }

    public synchronized void addToSet(String key, String[] members, int timeoutSeconds) {
        collection(key, true, timeoutSeconds).addAll(Arrays.asList(members));
    }

    public synchronized String[] getSetValues(String key) {
        return read(key);
    }

    @SuppressWarnings("unchecked")
    public synchronized void removeSetValues(String key, String[] members) {
        Object value = live(key);
        if (value instanceof Collection) {
            ((Collection<String>) value).removeAll(Arrays.asList(members));
        }
    }

    public synchronized void addList(String key, String[] items, int timeoutSeconds) {
        collection(key, false, timeoutSeconds).addAll(Arrays.asList(items));
    }

    public synchronized String[] getList(String key) {
        return read(key);
    }

    public synchronized void resetList(String key, String[] items, int timeoutSeconds) {
        remove(key);
        addList(key, items, timeoutSeconds);
    }
}
