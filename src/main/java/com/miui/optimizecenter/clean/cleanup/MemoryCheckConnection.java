package com.miui.optimizecenter.clean.cleanup;

import android.os.IBinder;

import com.miui.optimizecenter.manager.BinderManager;
import com.miui.securitycenter.memory.IMemoryCheck;

/**
 * Converts the IBinder handed over by BinderManager into an IMemoryCheck proxy and passes
 * it to the waiting MemoryCheckCallback.
 */
class MemoryCheckConnection
        implements BinderManager.BindServiceCallback
{
    final MemoryCleaner cleaner;
    final MemoryCleaner.MemoryCheckCallback callback;

    MemoryCheckConnection(MemoryCleaner cleaner, MemoryCleaner.MemoryCheckCallback callback)
    {
        this.cleaner = cleaner;
        this.callback = callback;
    }

    @Override
    public boolean onGetBinder(IBinder binder)
    {
        callback.onCheckReady(IMemoryCheck.Stub.asInterface(binder));
        return false;
    }
}
