/*
 * Wraps eight elements into an array for ImmutableSets, giving an unmodifiable set that rejects
 * nulls and duplicates.
 */
package com.miui.optimizecenter.manager.engine.tencent.scaner;

import java.util.Set;

public abstract class EightElementSets {
    public static <T> Set<T> setOf(T e1, T e2, T e3, T e4, T e5, T e6, T e7, T e8) {
        return ImmutableSets.setOf((T[]) new Object[]{e1, e2, e3, e4, e5, e6, e7, e8});
    }
}
