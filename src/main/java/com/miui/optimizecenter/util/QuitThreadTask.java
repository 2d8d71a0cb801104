/*
 * Runnable that calls quitSafely on its handler thread, so messages already due run first and the
 * looper then stops.
 */
package com.miui.optimizecenter.util;

import android.os.HandlerThread;

class QuitThreadTask implements Runnable
{
    final HandlerThread thread;
    
    QuitThreadTask(final HandlerThread thread) {
        this.thread = thread;
    }
    
    @Override
    public void run() {
        this.thread.quitSafely();
    }
}
