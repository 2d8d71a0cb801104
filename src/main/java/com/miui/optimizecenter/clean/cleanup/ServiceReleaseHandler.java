/*
 * Main-looper handler that releases MemoryCleaner's binding when the delayed message with what 1
 * arrives; cleanPackages removes that message to postpone the release.
 */
package com.miui.optimizecenter.clean.cleanup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ServiceReleaseHandler
        extends Handler
{
    final MemoryCleaner cleaner;

    ServiceReleaseHandler(MemoryCleaner cleaner, Looper looper)
    {
        super(looper);
        this.cleaner = cleaner;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        if (message.what == 1) {
            cleaner.releaseService();
        }
    }
}
