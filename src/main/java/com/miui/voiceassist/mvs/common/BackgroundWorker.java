/*
 * Runs posted tasks in order on one named background HandlerThread. start creates the thread and
 * its handler, post queues work, and stop drops queued work and quits. All three share one lock,
 * and post quietly drops tasks given before start or after stop.
 */
package com.miui.voiceassist.mvs.common;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundWorker {

    private String threadName;

    private HandlerThread thread;

    private Handler handler;

    private Object lock = new Object();

    public BackgroundWorker(String threadName) {
        this.threadName = threadName;
    }

    public void post(Runnable runnable) {
        synchronized (lock) {
            if (handler != null) {
                handler.post(runnable);
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (thread != null) {
                // Queued tasks are cleared first, so none of them run once stop has returned.
                handler.removeCallbacksAndMessages(null);
                handler = null;
                thread.quitSafely();
                thread = null;
            }
        }
    }

    public void start() {
        synchronized (lock) {
            // Calling start again replaces the running thread, and its queued tasks are dropped.
            if (thread != null) {
                stop();
            }
            thread = new HandlerThread(threadName);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }
}
