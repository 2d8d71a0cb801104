package com.miui.common.base;

import b3.g_2;
import b3.h_2;
import b3.k;

import w3.F_2;
import w3.G_2;
import w3.T_2;

public abstract class LazyServices {
    /**
     * Each holder runs its factory on first getValue() only.
     */
    private static final g_2 secondary = h_2.a(k.SYNCHRONIZED, () -> createSecondary());

    private static final g_2 primary = h_2.a(k.SYNCHRONIZED, () -> createPrimary());

    private static final g_2 tertiary = h_2.a(k.SYNCHRONIZED, () -> createTertiary());

    private static final F_2 createPrimary() {
        return G_2.a(T_2.b());
    }

    private static final F_2 createSecondary() {
        return G_2.a(T_2.a());
    }

    private static final F_2 createTertiary() {
        return G_2.a(T_2.c());
    }

    /**
     * The cast matches because every holder's factory returns the F_2 built by G_2.a.
     */
    public static final F_2 getPrimary() {
        return (F_2) primary.getValue();
    }

    public static final F_2 getSecondary() {
        return (F_2) secondary.getValue();
    }
}
