package com.miui.optimizecenter.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Carries a screen's list events to the main thread: a view sends an event code with its data,
 * and the screen's subclass handles it in handleMessage.
 */
public class EventHandler extends Handler {
    public EventHandler() {
        super(Looper.getMainLooper());
    }

    public void sendEvent(int what, Object data) {
        sendMessage(obtainMessage(what, data));
    }
}
