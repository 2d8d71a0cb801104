package com.miui.optimizecenter.event;

public class HandleEmptyListEvent {
    private HandleEmptyListEvent() {
    }

    /**
     * Carries no data; the private constructor forces creation through this method.
     */
    public static HandleEmptyListEvent create() {
        HandleEmptyListEvent res = new HandleEmptyListEvent();
        return res;
    }
}
