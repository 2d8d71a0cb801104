/*
 * Carries a completion signal so it can be posted to a handler and delivered to the listener
 * wrapped by a ListenerProxy.
 */
package com.miui.optimizecenter.engineupdate;

class UpdateFinishedRunnable implements Runnable {
    final EngineUpdateManager.ListenerProxy callback;

    UpdateFinishedRunnable(EngineUpdateManager.ListenerProxy listener) {
        this.callback = listener;
    }

    public void run() {
        this.callback.listener.onUpdateFinished();
    }
}
