/*
 * Builds fixed-size thread pools with a bounded queue and named, non-daemon threads of a chosen
 * priority.
 */
package com.market.sdk;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    public static ThreadPoolExecutor newThreadPool(int coreSize, int taskQueueSize, int priority, String name) {

        BlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<>(taskQueueSize);
        ThreadFactory factory = new NamedThreadFactory(name, priority);
        // Core and maximum sizes are equal, so the pool never exceeds coreSize; when the queue of
        // taskQueueSize (at least 1) is full, the oldest queued task is dropped for the new one.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreSize, coreSize, 60L, TimeUnit.SECONDS, taskQueue, factory,
                new ThreadPoolExecutor.DiscardOldestPolicy());
        // Even core threads end after 60 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static class NamedThreadFactory implements ThreadFactory {

        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        public NamedThreadFactory(String name, int priority) {
            SecurityManager securityManager = System.getSecurityManager();
            this.group = (securityManager != null) ? securityManager.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // Example: the first factory made with name "update" yields threads Po1-update-1,
            // Po1-update-2; the static counter numbers factories.
            this.namePrefix = "Po" + poolNumber.getAndIncrement() + "-" + name + "-";
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Stack size 0 leaves it to the platform; daemon flag and priority, inherited from the
            // creating thread, are reset below.
            Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (thread.isDaemon())
                thread.setDaemon(false);
            if (thread.getPriority() != priority) {
                thread.setPriority(priority);
            }
            return thread;
        }
    }
}
