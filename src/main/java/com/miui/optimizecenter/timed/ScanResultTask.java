/*
 * Runs after a timed scan to total the duplicate sizes and save the service's scan figures. Each
 * item whose path is not under an excluded prefix adds its size to duplicateSize, and its own path
 * then becomes a new exclusion. The service totals are written through direct CleanSettings
 * setters and through an editor that is committed. Only after that is the service told the task
 * has finished.
 */
package com.miui.optimizecenter.timed;

import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.settings2.CleanSettings;

import java.util.List;

class ScanResultTask implements Runnable {
    final List scanItems;
    final List excludedPaths;
    final TimedScanJobService.TimedScanListener owner;

    ScanResultTask(TimedScanJobService.TimedScanListener owner,
                   List scanItems, List excludedPaths) {
        this.owner = owner;
        this.scanItems = scanItems;
        this.excludedPaths = excludedPaths;
    }

    @Override
    public void run() {
        for (Object item : scanItems) {
            boolean isIgnore = false;
            // Items with a null or empty path are skipped and add nothing.
            if (TextUtils.isEmpty(((CleanModel) item).getPath())) {
                continue;
            }
            for (Object path : excludedPaths) {
                // Matching is a plain string prefix test: with the excluded path /sdcard/a, both
                // /sdcard/a/x and /sdcard/ab are ignored. Empty excluded entries are skipped so
                // they cannot match every path.
                if (!TextUtils.isEmpty(((String) path)) && (((CleanModel) item).getPath()).startsWith(((String) path))) {
                    isIgnore = true;
                    break;
                }
            }
            if (!isIgnore) {
                owner.service.duplicateSize = owner.service.duplicateSize + (((CleanModel) item).getSize());
                // Adding the counted path means a later item /p/child after /p is ignored, so
                // nested sizes are counted once; this also means excludedPaths must be a
                // modifiable list.
                excludedPaths.add(((CleanModel) item).getPath());
            }
        }
        Log.i("TimedScanJobService", "onScanFinished");
        Log.i("TimedScanJobService", "normal filesize :" + owner.service.totalSize);
        owner.service.finishScanTasks();
        CleanSettings settings = CleanSettings.getInstance(owner.service
                .getApplicationContext());
        settings.setGarbageNormalSize(owner.service.totalSize);
        settings.setGarbageSelmeVioSize(owner.service.duplicateSize);
        settings.setGarbageNotUsedAppCount(owner.service.largeFileCount);
        settings.setGarbageInstalledAppCount(owner.service.largeCount);
        settings.setGarbageMultiVideoSize(owner.service.videoSize);
        // International builds store uselessSize and mediaSize in the Whatsapp and Facebook slots;
        // other builds store cacheSize and advisedResidualSize in the Wechat and Qq slots.
        if (owner.service.isInternationalBuild()) {
            settings.setGarbageWhatsappSize(owner.service.uselessSize);
            settings.setGarbageFacebookSize(owner.service.mediaSize);
        } else {
            settings.setGarbageWechatSize(owner.service.cacheSize);
            settings.setGarbageQqSize(owner.service.advisedResidualSize);
        }

        CleanSettings.Editor editor = settings.edit();
        editor.setLastPlannedScanTime(System.currentTimeMillis());
        editor.setPlannedScanSelmeVioSize(owner.service.duplicateSize);
        editor.setPlannedScanWeChatSize(owner.service.cacheSize);
        editor.setPlannedScanQqSize(owner.service.advisedResidualSize);
        // largeFileCount is narrowed to int here, so a value beyond the int range wraps around.
        editor.setPlannedNotUsedAppCount((int) owner.service.largeFileCount);
        editor.setPlannedScanVideoSize(owner.service.videoSize);
        editor.commit();
        // Called only after commit returns, so the saved values are in place when the service
        // continues.
        owner.service.onTaskFinished();
    }
}
