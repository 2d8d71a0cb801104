package com.miui.optimizecenter.manager.engine.tencent.scaner;

import java.util.Set;

/**
 * 创建包含三个元素的不可变 Set。
 */
public abstract class ThreeElementSets {

    /**
     * 创建包含三个元素的不可变 Set。
     *
     * @param e1 第一个元素
     * @param e2 第二个元素
     * @param e3 第三个元素
     * @param <T> 元素的泛型类型
     * @return Set&lt;T&gt; 不可变集合
     * @throws NullPointerException 如果任何元素为 null
     * @throws IllegalArgumentException 如果存在重复元素
     */
    public static <T> Set<T> setOf(T e1, T e2, T e3) {
        // The array's runtime type is Object[]. The cast holds because ImmutableSets.setOf only
        // iterates the elements.
        return ImmutableSets.setOf((T[]) new Object[]{e1, e2, e3});
    }
}
