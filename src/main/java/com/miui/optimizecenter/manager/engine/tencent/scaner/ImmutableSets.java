package com.miui.optimizecenter.manager.engine.tencent.scaner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * 手动实现不可变 Set 的工具类。
 */
public abstract class ImmutableSets {

    /**
     * 从数组创建不可变 Set。
     *
     * 返回的 Set 是 HashSet 的不可修改视图。
     *
     * @param elements 元素数组
     * @param <T> 元素的泛型类型
     * @return Set&lt;T&gt; 不可变集合
     * @throws NullPointerException 如果 elements 或其中的元素为 null
     * @throws IllegalArgumentException 如果存在重复元素
     */
    public static <T> Set<T> setOf(T[] elements) {
        // A null element throws NullPointerException. A repeated element, e.g. {".zip", ".zip"},
        // throws IllegalArgumentException.
        Set<T> set = new HashSet<>(elements.length);

        for (T element : elements) {
            // 检查 null
            Objects.requireNonNull(element);

            // 检查重复
            if (!set.add(element)) {
                throw new IllegalArgumentException("duplicate element: " + element);
            }
        }

        // 返回不可修改视图
        return Collections.unmodifiableSet(set);
    }
}
