/*
 * Forwards each progress event of a directory query to the listener's IDirInfoQueryCallBack. Any
 * exception thrown by that callback is caught and logged, so it never travels back into the binder
 * call. On finish it also unbinds the clean service through ServiceBinderManager.
 */
package com.miui.optimizecenter.dirinfo;

import android.content.Context;
import android.util.Log;

import com.alterel.sdk.IQueryInfoCallback;
import com.miui.optimizecenter.clean.ServiceBinderManager;

class CleanQueryCallback extends IQueryInfoCallback.Stub {
    CleanQueryCallback(CleanerBindListener listener) {
        this.listener = listener;
    }

    public void onQueryFinish() {
        try {
            this.listener.callback.onQueryFinish();
        } catch (Exception e) {
            Log.e("DirInfoQueryManager", "onQueryFinish error", e);
        }

        Context context = this.listener.manager.context;
        // Runs after the finish callback even when that callback threw, because the exception was
        // already caught above.
        ServiceBinderManager.getInstance(context).unbindService("com.alterel.action.sdk.CleanService");
    }

    public boolean onQueryItem(String path, int size) {
        try {
            this.listener.callback.onQueryItem(path, size);
        } catch (Exception e) {
            Log.e("DirInfoQueryManager", "onQueryItem error", e);
        }

        // Returns false after every item, whatever the forwarded callback did.
        return false;
    }

    public void onQueryItemEnd(String path, String info) {
        try {
            this.listener.callback.onQueryItemEnd(path, info);
        } catch (Exception e) {
            Log.e("DirInfoQueryManager", "onQueryItemEnd error", e);
        }

    }

    public void onStartQuery(int count) {
        try {
            this.listener.callback.onStartQuery(count);
        } catch (Exception e) {
            Log.e("DirInfoQueryManager", "onStartQuery error", e);
        }

    }

    final CleanerBindListener listener;
}
