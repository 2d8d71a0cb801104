/*
 * Event carrying a model path set by create; the implicit public constructor would leave it null.
 */
package com.miui.optimizecenter.event;

public class WindowFocusChangedEvent {
    private String mModelPath;

    public static WindowFocusChangedEvent create(String modelPath) {
        WindowFocusChangedEvent event = new WindowFocusChangedEvent();
        event.mModelPath = modelPath;
        return event;
    }

    public String getModelPath() {
        return mModelPath;
    }
}
