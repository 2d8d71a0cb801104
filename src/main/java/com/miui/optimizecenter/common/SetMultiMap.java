package com.miui.optimizecenter.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SetMultiMap {
    private final HashMap map = new HashMap();

    /**
     * Returns null, not an empty set, for a key that was never put.
     */
    public Set get(Object obj) {
        return (Set) map.get(obj);
    }

    public static final class Builder {
        private final SetMultiMap multiMap = new SetMultiMap();

        /**
         * Returns the live instance, so later puts on this builder still change it.
         */
        public SetMultiMap build() {
            return multiMap;
        }

        /**
         * The set is created on the first put for a key; a repeated value adds nothing.
         */
        public Builder put(Object obj, Object item) {
            if (!multiMap.map.containsKey(obj)) {
                multiMap.map.put(obj, new HashSet());
            }
            Object obj2 = multiMap.map.get(obj);
            ((HashSet) obj2).add(item);
            return this;
        }
    }

    private SetMultiMap() {
    }
}
