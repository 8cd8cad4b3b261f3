/*
 * Replacement, written for this project, of the outside library edu.wustl.cse231s: only the members
 * that the project calls.
 */
package edu.wustl.cse231s.util;

import java.util.Objects;

/**
 * One key and its value, as a mapper emits them.
 */
public class KeyValuePair<K, V> {
    private final K key;
    private final V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof KeyValuePair) {
            KeyValuePair<?, ?> other = (KeyValuePair<?, ?>) obj;
            return Objects.equals(key, other.key) && Objects.equals(value, other.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
