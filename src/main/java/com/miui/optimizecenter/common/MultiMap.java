/*
 * Maps each key to a set of values and is filled only through MultiMapBuilder, because the
 * constructor is private. put adds a value to the key's set and creates the set on first use, so
 * duplicate pairs collapse into one. get returns the stored set itself, or null for an unknown
 * key.
 */
package com.miui.optimizecenter.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MultiMap<S, T> {
    private HashMap<S, HashSet<T>> map;

    private MultiMap() {
        this.map = new HashMap();
    }

    public Set<T> get(S s) {
        return (Set) this.map.get(s);
    }

    public static class MultiMapBuilder<U, V> {
        private MultiMap<U, V> multiMap = new MultiMap();

        public MultiMapBuilder<U, V> put(U u, V v) {
            if (!this.multiMap.map.containsKey(u)) {
                this.multiMap.map.put(u, new HashSet());
            }
            ((HashSet) this.multiMap.map.get(u)).add(v);
            return this;
        }

        public MultiMap<U, V> build() {
            return this.multiMap;
        }
    }
}
