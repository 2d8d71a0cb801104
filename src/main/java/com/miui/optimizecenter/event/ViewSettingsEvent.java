/*
 * Empty event; a private constructor routes every instance through create().
 */
package com.miui.optimizecenter.event;

public class ViewSettingsEvent {
    private ViewSettingsEvent() {

    }

    public static ViewSettingsEvent create() {
        return new ViewSettingsEvent();
    }
}
