/*
 * Holds one lazily created, process-wide pair of fixed thread pools. Heavy work runs on four
 * background-priority threads, and light work on two. Callers pick a pool by calling executeHeavy
 * or executeLight. Tasks beyond a pool's thread count wait in that pool's queue.
 */
package com.miui.optimizecenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static TaskExecutor instance;

    private ExecutorService heavyExecutor;
    private ExecutorService lightExecutor;

    /**
     * Synchronized so concurrent first calls still create only one instance and one pair of pools.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    private TaskExecutor() {
        // Four heavy threads; a fifth queued task waits until one of them is free.
        heavyExecutor = Executors.newFixedThreadPool(4, new HeavyThreadFactory(this));
        // A separate pool of two, so queued heavy tasks never delay light tasks.
        lightExecutor = Executors.newFixedThreadPool(2, new LightThreadFactory(this));
    }

    public void executeLight(Runnable runnable) {
        lightExecutor.execute(runnable);
    }

    public void executeHeavy(Runnable runnable) {
        heavyExecutor.execute(runnable);
    }
}
