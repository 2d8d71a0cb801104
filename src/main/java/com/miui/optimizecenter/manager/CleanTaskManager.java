/*
 * A lazily created singleton that runs submitted Runnables on a fixed pool of four threads named
 * "CleanTask #1", "CleanTask #2" and so on. Work queues when all four threads are busy.
 */
package com.miui.optimizecenter.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CleanTaskManager {
    private static final int MAX_THREAD = 4;
    private static CleanTaskManager cleanTaskManager = null;
    private ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
        // Starts at 1, so the first thread created is "CleanTask #1".
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "CleanTask #" + this.mCount.getAndIncrement());
        }
    });

    private CleanTaskManager() {
    }

    /**
     * Synchronized so that racing first callers share one pool.
     */
    public static synchronized CleanTaskManager getInstance() {
        if (cleanTaskManager == null) {
            cleanTaskManager = new CleanTaskManager();
        }
        return cleanTaskManager;
    }

    public void execute(Runnable runnable) {
        this.pool.execute(runnable);
    }
}
