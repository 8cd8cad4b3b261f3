/*
 * Replacement, written for this project, of the outside library edu.wustl.cse231s: only the members
 * that the project calls.
 */
package edu.wustl.cse231s.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.Iterators;

/**
 * A read-only view of several maps whose key sets are disjoint, as one map.
 */
public class MultiWrapMap<K, V> extends AbstractMap<K, V> {
    private final Map<K, V>[] maps;

    public MultiWrapMap(Map<K, V>[] maps) {
        this.maps = maps;
    }

    @Override
    public V get(Object key) {
        for (Map<K, V> map : maps) {
            if (map.containsKey(key)) {
                return map.get(key);
            }
        }
        return null;
    }

    @Override
    public boolean containsKey(Object key) {
        for (Map<K, V> map : maps) {
            if (map.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int size() {
        int result = 0;
        for (Map<K, V> map : maps) {
            result += map.size();
        }
        return result;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return Iterators.unmodifiableIterator(Iterators.concat(Arrays.stream(maps).map((map) -> map.entrySet().iterator()).iterator()));
            }

            @Override
            public int size() {
                return MultiWrapMap.this.size();
            }
        };
    }
}
