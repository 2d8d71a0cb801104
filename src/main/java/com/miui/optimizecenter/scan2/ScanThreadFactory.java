/*
 * Creates plain threads for the scan engine pool and names each "ScanTask #n", with n counting up
 * from 1 for each factory, so scan threads are easy to tell apart.
 */
package com.miui.optimizecenter.scan2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class ScanThreadFactory implements ThreadFactory {
    private final AtomicInteger threadIndex = new AtomicInteger(1);

    ScanThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "ScanTask #" + threadIndex.getAndIncrement());
    }
}
