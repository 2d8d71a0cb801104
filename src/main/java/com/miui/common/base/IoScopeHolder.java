/*
 * Holder whose invoke passes Q_2.b() to E_2.a and returns the result as the IO scope.
 */
package com.miui.common.base;

import Z2.a_2;

import a3.m_2;

import j3.D_2;
import j3.E_2;
import j3.Q_2;

final class IoScopeHolder extends m_2 implements a_2 {
    public static final IoScopeHolder instance = new IoScopeHolder();

    IoScopeHolder() {
        super(0);
    }

    @Override
    public final D_2 invoke() {
        return E_2.a(Q_2.b());
    }
}
