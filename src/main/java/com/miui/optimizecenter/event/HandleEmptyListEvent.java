/*
 * Stateless event; a private constructor leaves create() as its only source.
 */
package com.miui.optimizecenter.event;

public class HandleEmptyListEvent {
    private HandleEmptyListEvent() {
    }

    public static HandleEmptyListEvent create() {
        return new HandleEmptyListEvent();
    }
}
