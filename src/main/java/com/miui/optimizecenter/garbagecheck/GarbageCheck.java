/*
 * Serves the IGarbageCheck binder calls: it scans for garbage through ScanManager and deletes
 * requested paths through CleanUpManager, reporting back through caller-supplied callbacks. The
 * callbacks are stored in fields that GarbageScanListener and GarbageCleanListener read as results
 * arrive, so a new call replaces the callback for any work still running. The scan task id is
 * static, so cancel targets the most recent scan started by any instance.
 */
package com.miui.optimizecenter.garbagecheck;

import android.content.Context;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.clean.cleanup.CleanListener;
import com.miui.optimizecenter.clean.cleanup.CleanUpManager;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.clean.scan2.ScanListener;
import com.miui.optimizecenter.scan2.ScanManager;
import com.miui.optimizecenter.scan2.ScanRequest;

import java.util.LinkedList;
import java.util.List;

public class GarbageCheck extends IGarbageCheck.Stub {
    /**
     * -1 means no scan has been started yet; it is not reset when a scan ends.
     */
    private static int taskId = -1;
    IGarbageCleanupCallback cleanupCallback;
    private CleanListener cleanListener = new GarbageCleanListener(this);
    private Context context;
    IGarbageScanCallback scanCallback;
    private ScanListener scanListener = new GarbageScanListener(this);

    public GarbageCheck(Context context) {
        this.context = context;
    }

    public void cancel() {
        if (taskId != -1) {
            ScanManager.getInstance(this.context).cancelTask(taskId);
        }
    }

    public void startScan(IGarbageScanCallback scanCallback) {
        // A null callback skips the scan entirely and leaves the previous task id in place.
        if (scanCallback != null) {
            this.scanCallback = scanCallback;
            ScanRequest scanRequest = new ScanRequest();
            // Engine types 1 and 4 are the ones GarbageScanListener forwards results from.
            scanRequest.addEngineRange(1, ScanRequest.ScanRange.SCAN_RANGE_COMMON);
            scanRequest.addEngineRange(4, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
            taskId = ScanManager.getInstance(this.context).startScan(scanRequest, this.scanListener);
        }
    }

    public void cleanGarbage(List<String> list, IGarbageCleanupCallback cleanupCallback) {
        this.cleanupCallback = cleanupCallback;
        List<CleanModel> linkedList = new LinkedList<>();
        // Each path becomes one CleanModel whose path and only file are that same string.
        for (String next : list) {
            CleanModel cleanModel = new CleanModel();
            cleanModel.setPath(next);
            cleanModel.addFiles(next);
            linkedList.add(cleanModel);
        }
        CleanUpManager.getInstance(Application.getInstance()).cleanItems(linkedList, this.cleanListener);
    }
}
