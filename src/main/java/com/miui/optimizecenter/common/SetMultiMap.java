/*
 * Maps each key to a set of values and is filled only through Builder.put, which creates a HashSet
 * on a key's first use and ignores duplicate values.
 */
package com.miui.optimizecenter.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SetMultiMap {
    private final HashMap map = new HashMap();

    public Set get(Object key) {
        // Returns null for a key never put; otherwise the live internal set.
        return (Set) map.get(key);
    }

    public static final class Builder {
        private final SetMultiMap multiMap = new SetMultiMap();

        /**
         * Returns the same instance each time, so puts after build still change it.
         */
        public SetMultiMap build() {
            return multiMap;
        }

        public Builder put(Object key, Object item) {
            if (!multiMap.map.containsKey(key)) {
                multiMap.map.put(key, new HashSet());
            }
            ((HashSet) multiMap.map.get(key)).add(item);
            return this;
        }
    }

    private SetMultiMap() {
    }
}
