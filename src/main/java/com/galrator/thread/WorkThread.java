/*
 * Serializes Runnables onto a single lazily started HandlerThread, restarting it with a fresh
 * Handler if the old thread is no longer alive, so posted work runs sequentially off the caller's
 * thread.
 */
package com.galrator.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkThread {
    private static Handler sIOHandler;
    private static HandlerThread sIOHandlerThread;

    private static void ensureIOThread() {
        //防止多次创建Thread
        if(sIOHandlerThread==null||sIOHandlerThread.isAlive()==false){
            sIOHandlerThread = new HandlerThread("WorkThread");
            sIOHandlerThread.start();
            sIOHandler = new Handler(sIOHandlerThread.getLooper());
        }
        if (sIOHandler == null) {
            sIOHandler = new Handler(sIOHandlerThread.getLooper());
        }

    }

    /**
     * Holding the class lock keeps two concurrent first posts from starting two threads.
     */
    public static void postOnIOThread(Runnable runnable) {
        synchronized (WorkThread.class) {
            ensureIOThread();
            sIOHandler.post(runnable);
        }
    }
}
