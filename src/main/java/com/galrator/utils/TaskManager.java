/*
 * Provides two lazily created shared executors: a fixed thread pool for background work and a
 * main-thread Handler for UI work. Each Singleton builds its object on the first io or ui call and
 * reuses it afterward.
 */
package com.galrator.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Singleton;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskManager {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final Singleton<ExecutorService> IO_SERVICE = new Singleton<ExecutorService>() {
        @Override
        protected ExecutorService create() {
            // The pool size is twice the processor count, e.g. 4 cores give 8 threads.
            return makeFixExecutor("MiEngine IO", getCpuCount() * 2);
        }
    };
    private static final Singleton<Handler> UI_SERVICE = new Singleton<Handler>() {
        @Override
        protected Handler create() {
            return new Handler(Looper.getMainLooper());
        }
    };

    static int getCpuCount() {
        return CPU_COUNT;
    }

    public static void io(Runnable command) {
        IO_SERVICE.get().execute(command);
    }

    static ThreadPoolExecutor makeFixExecutor(String name, int nThreads) {
        // The unbounded queue makes tasks beyond the thread count wait instead of being rejected.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(nThreads, nThreads, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new TaskManager.Factory(name));
        // Even core threads exit after 10 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static void ui(Runnable command) {
        UI_SERVICE.get().post(command);
    }
    public static void uiDelay(Runnable command, long delayMillis) {
        UI_SERVICE.get().postDelayed(command,delayMillis);
    }
    static class Factory implements ThreadFactory {
        final AtomicInteger mCount = new AtomicInteger(1);
        final String mPrefix;

        Factory(String prefix) {
            this.mPrefix = prefix;
        }
        @Override
        public Thread newThread(final Runnable r) {
            // Thread names are the prefix plus a counter starting at 1, e.g. "MiEngine IO#1".
            return new Thread(() -> {
                // 10 is Process.THREAD_PRIORITY_BACKGROUND, so pool tasks run below default
                // priority.
                Process.setThreadPriority(10);
                r.run();
            }, this.mPrefix + "#" + this.mCount.getAndIncrement());
        }
    }
}
