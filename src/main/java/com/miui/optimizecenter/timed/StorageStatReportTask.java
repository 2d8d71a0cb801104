/*
 * Reports the storage name and total size of the volume that holds the data directory to
 * analytics.
 */
package com.miui.optimizecenter.timed;

import android.os.Environment;
import android.util.Log;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.util.StorageUtils;

class StorageStatReportTask implements Runnable {

    final TimedScanJobService service;

    StorageStatReportTask(TimedScanJobService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Log.i("TimedScanJobService", "report state");
        // The path comes from Environment.getDataDirectory, so the report describes internal app
        // storage.
        StorageUtils.StorageInfo t = StorageUtils.getStorageInfo(Environment.getDataDirectory().getPath());
        AlteRelStatHelper.StorageStat.trackStorageStat(StorageUtils.getStorageName(t.path), t.size);
    }
}
