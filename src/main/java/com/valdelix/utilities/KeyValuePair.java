/*
 * Holds a fixed key and value plus a changeable tag. clone builds a new pair with the same key and
 * value references and copies the tag, so a later setTag on the copy leaves the original's tag
 * alone.
 */
package com.valdelix.utilities;

import java.io.Serializable;

/** A generic pair (receipt rows, task results); tag marks a selected pair. */
public class KeyValuePair<K, V> implements Serializable {
    private final K key;
    private final V value;
    private String tag;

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

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public KeyValuePair<K, V> clone() {
        KeyValuePair<K, V> copy = new KeyValuePair<>(key, value);
        copy.tag = tag;
        return copy;
    }
}
