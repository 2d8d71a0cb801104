/*
 * Shared singleton that posts work to the main thread through a main-looper Handler and passes
 * background work to CleanTaskManager's execute.
 */
package com.miui.optimizecenter.manager.engine;

import android.os.Handler;
import android.os.Looper;

import com.miui.optimizecenter.manager.CleanTaskManager;

/**
 * 单一的线程管理分配调度
 */
public class ThreadDispatcher {
    protected Handler mEngineHandler;
    private static ThreadDispatcher instance;

    private ThreadDispatcher() {
        // The Handler is bound to the main looper at construction, so posted runnables run on the
        // main thread whichever thread posts them.
        mEngineHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized ThreadDispatcher getInstance() {
        if (null == instance) {
            instance = new ThreadDispatcher();
        }
        return instance;
    }

    public void postToMainThread(Runnable runnable) {
        if (mEngineHandler != null) {
            mEngineHandler.post(runnable);
        }
    }

    public void runInBackgroud(Runnable runnable) {
        CleanTaskManager.getInstance().execute(runnable);
    }
}
