/*
 * Provides shared coroutine scopes through static getters, each built on first request by its
 * holder's invoke method. The main and IO scopes have getters; the default holder has none here.
 */
package com.miui.common.base;

import O2.g_2;
import O2.h_2;
import O2.k_2;

import j3.D_2;

public abstract class CoroutineScopes {
    private static final g_2 ioScopeHolder;
    private static final g_2 mainScopeHolder;
    private static final g_2 defaultScopeHolder = h_2.a(k_2.SYNCHRONIZED, DefaultScopeHolder.instance);

    static {
        k_2 lazyThreadSafetyMode = k_2.SYNCHRONIZED;
        mainScopeHolder = h_2.a(lazyThreadSafetyMode, MainScopeHolder.instance);
        ioScopeHolder = h_2.a(lazyThreadSafetyMode, IoScopeHolder.instance);
    }

    public static final D_2 getMainScope() {
        return (D_2) mainScopeHolder.getValue();
    }

    public static final D_2 getIoScope() {
        return (D_2) ioScopeHolder.getValue();
    }
}
