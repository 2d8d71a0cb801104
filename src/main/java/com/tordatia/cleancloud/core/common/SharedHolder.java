/*
 * Non-instantiable class whose only entry point is a static getShared accessor typed to return a
 * SharedState.
 */
package com.tordatia.cleancloud.core.common;

public class SharedHolder {
    private SharedHolder() {
        // nop
    }

    public static SharedState getShared() {
        return null;
    }
}
