/*
 * A serializable pair of a key and a value.
 */
package kd.ai.mindstack.utils;

import java.io.Serializable;

public class SerializableTuple<K, V> implements Serializable {

    private final K key;
    private final V value;

    public SerializableTuple(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
