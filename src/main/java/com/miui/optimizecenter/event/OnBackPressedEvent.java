/*
 * Field-less event; instances come only from create(), since the constructor is private.
 */
package com.miui.optimizecenter.event;

public class OnBackPressedEvent {
    private OnBackPressedEvent() {

    }

    public static OnBackPressedEvent create() {
        return new OnBackPressedEvent();
    }
}
