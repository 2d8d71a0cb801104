/*
 * Ends the wait in MemoryCleaner.cleanPackages by storing the delivered proxy in the cleaner, then
 * releasing the latch.
 */
package com.miui.optimizecenter.clean.cleanup;

import com.miui.securitycenter.memory.IMemoryCheck;

import java.util.concurrent.CountDownLatch;

class MemoryCheckReadyCallback
        implements MemoryCleaner.MemoryCheckCallback
{
    final MemoryCleaner cleaner;
    final CountDownLatch latch;

    MemoryCheckReadyCallback(MemoryCleaner cleaner, CountDownLatch latch)
    {
        this.cleaner = cleaner;
        this.latch = latch;
    }

    @Override
    public void onCheckReady(IMemoryCheck memoryCheck)
    {
        // The store must come before countDown, because the waiting thread reads memoryCheck as
        // soon as await returns.
        cleaner.memoryCheck = memoryCheck;
        this.latch.countDown();
    }
}
