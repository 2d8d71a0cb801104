/*
 * Holds three process-wide coroutine scopes that are created lazily: one on the Default
 * dispatcher, one on Main and one on IO. Each scope is built by its factory the first time its
 * getter is called. SYNCHRONIZED mode makes concurrent first calls share a single instance.
 */
package com.miui.common.base;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public abstract class LazyServices {
    /**
     * Backs getSecondary and runs on the Main dispatcher.
     */
    private static final Lazy<CoroutineScope> secondary = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> createSecondary());

    /**
     * Backs getPrimary and runs on the Default dispatcher.
     */
    private static final Lazy<CoroutineScope> primary = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> createPrimary());

    /**
     * Backs getCoroutineScope and runs on the IO dispatcher.
     */
    private static final Lazy<CoroutineScope> tertiary = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> createTertiary());

    private static final CoroutineScope createPrimary() {
        return CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
    }

    private static final CoroutineScope createSecondary() {
        return CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
    }

    private static final CoroutineScope createTertiary() {
        return CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
    }

    /**
     * The cast matches because every holder's factory returns a CoroutineScope.
     */
    public static final CoroutineScope getPrimary() {
        return primary.getValue();
    }

    public static final CoroutineScope getSecondary() {
        return secondary.getValue();
    }

    public static final CoroutineScope getCoroutineScope() {
        // Returns the IO scope, not a Default or Main one.
        return tertiary.getValue();
    }
}
