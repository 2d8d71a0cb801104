/*
 * Builds an unmodifiable five-element set through ImmutableSets; a null or duplicate argument
 * throws.
 */
package com.miui.optimizecenter.manager.engine.tencent.scaner;

import java.util.Set;

public abstract class FiveElementSets {
    public static <T> Set<T> setOf(T e1, T e2, T e3, T e4, T e5) {
        return ImmutableSets.setOf((T[]) new Object[]{e1, e2, e3, e4, e5});
    }
}
