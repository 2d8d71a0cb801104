/*
 * Handles the clean service connecting: it stores the service interface on the shared
 * DirInfoQueryManager and initialises it with the device locale. It then starts a directory query
 * for the stored paths, or reports completion at once when the path list is null or empty. Query
 * events then pass through a CleanQueryCallback, which reads this listener's callback and manager
 * fields.
 */
package com.miui.optimizecenter.dirinfo;

import android.os.IBinder;
import android.util.Log;

import com.alterel.sdk.IKSCleaner;
import com.miui.optimizecenter.clean.ServiceBinderManager;

import java.util.List;
import java.util.Locale;

class CleanerBindListener implements ServiceBinderManager.BinderCallback {
    CleanerBindListener(DirInfoQueryManager manager, IDirInfoQueryCallBack callback, List paths) {
        this.manager = manager;
        this.callback = callback;
        this.paths = paths;
    }

    @Override
    public boolean onServiceConnected(IBinder binder) {
        this.manager.cleaner = (IKSCleaner.Stub.asInterface(binder));
        Locale locale = this.manager.context.getResources().getConfiguration().locale;
        // Takes language and country from the current configuration, for example "en" and "US",
        // before any query is issued.
        this.manager.cleaner.init(locale.getLanguage(), locale.getCountry());
        // With no callback nothing would receive results, so no query is started.
        if (this.callback == null) {
            return false;
        } else {
            List paths = this.paths;
            if (paths != null && paths.size() != 0) {
                this.manager.cleaner.queryDirInfo(this.paths, new CleanQueryCallback(this));
            } else {
                // A null or empty path list has nothing to query, so completion is reported here
                // straight away.
                try {
                    this.callback.onQueryFinish();
                } catch (Exception e) {
                    Log.e("DirInfoQueryManager", "onQueryFinish error", e);
                }

            }
            return false;
        }
    }

    final IDirInfoQueryCallBack callback;
    final DirInfoQueryManager manager;
    final List paths;
}
