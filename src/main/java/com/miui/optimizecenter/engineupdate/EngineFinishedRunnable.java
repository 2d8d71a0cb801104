/*
 * Carries one engine's update result so it can be posted to a handler and delivered, on that
 * handler's thread, to the listener wrapped by a ListenerProxy.
 */
package com.miui.optimizecenter.engineupdate;

import com.miui.optimizecenter.manager.engine.AbsEngine;

class EngineFinishedRunnable implements Runnable {
    final EngineUpdateManager.ListenerProxy callback;
    final int index;
    final AbsEngine engine;
    final int value;

    EngineFinishedRunnable(EngineUpdateManager.ListenerProxy listener, AbsEngine engine, int index, int value) {
        this.callback = listener;
        this.engine = engine;
        this.index = index;
        this.value = value;
    }

    /**
     * Reads the proxy's listener when it runs; ListenerProxy only posts this runnable after
     * checking that listener is non-null.
     */
    public void run() {
        this.callback.listener.onEngineUpdateFinished(this.engine, this.index, this.value);
    }
}
