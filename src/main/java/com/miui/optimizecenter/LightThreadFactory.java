/*
 * Creates threads for the light pool, wrapping each Runnable in LightTaskRunnable and numbering
 * thread names from one.
 */
package com.miui.optimizecenter;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class LightThreadFactory implements ThreadFactory {
    final TaskExecutor pool;
    private final AtomicInteger threadCounter;

    LightThreadFactory(TaskExecutor optimizationExecutor) {
        pool = optimizationExecutor;
        // Starts at 1, so threads are named "CMLIGHTTask #1", "#2", and so on.
        threadCounter = new AtomicInteger(1);
    }

    public Thread newThread(Runnable r) {
        // The pool passes its worker loop here, so the priority set by the wrapper covers every
        // task that thread runs.
        return new Thread(new LightTaskRunnable(this, r), "CMLIGHTTask #" + threadCounter.getAndIncrement());
    }
}
