/*
 * Maps each key to a HashSet of values, filled only through Builder.put2. put2 creates the set the
 * first time a key is seen and adds to it afterwards, so a repeated key-value pair is stored once.
 * get2 returns the set, or null for an unseen key, and getMap exposes the backing map itself.
 */
package com.miui.optimizecenter.common;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MultiValueMap {
    private final HashMap map = new HashMap();

    public MultiValueMap(DefaultConstructorMarker marker) {
        this();
    }

    private MultiValueMap() {
    }

    public static final class Builder {
        private final MultiValueMap instance = new MultiValueMap(null);

        public final MultiValueMap getMultiValueMap() {
            return this.instance;
        }

        public final Builder put2(Object k, Object v) {
            if (!MultiValueMap.getMap(this.instance).containsKey(k)) {
                MultiValueMap.getMap(this.instance).put(k, new HashSet());
            }
            Object set = MultiValueMap.getMap(this.instance).get(k);
            Intrinsics.checkNotNull(set);
            ((HashSet) set).add(v);
            return this;
        }
    }

    public static final HashMap getMap(MultiValueMap $this) {
        return $this.map;
    }

    public final Set get2(Object k) {
        return (Set) this.map.get(k);
    }
}
