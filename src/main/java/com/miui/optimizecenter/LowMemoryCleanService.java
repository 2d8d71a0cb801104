/*
 * A service that reacts to a low-storage launch according to its "level" extra. Level 2 shows an
 * overlay dialog offering a deep clean. Level 3 scans for items advised for deletion, cleans them,
 * and then checks storage again, opening the deep-clean activity if space is still low. Any other
 * level, action or a null intent stops the service at once. Every path ends in stopSelf: after the
 * storage check, when the dialog is dismissed, or when the dialog fails to show.
 */
package com.miui.optimizecenter;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.miui.optimizecenter.selmevio.SelmeVioActivity;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import cleanup.CleanCallbackAdapter;
import cleanup.CleanListener;
import cleanup.CleanUpTaskManager;

import scan.ScanListener;
import scan.ScanListenerAdapter;
import scan.ScanManager;
import scan.ScanOptions;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;

import app.util2.IntentUtils;
import app.util2.StorageHelper;

import app.clean2.WindowCutoutUtils;

import format.SizeFormatter;

public class LowMemoryCleanService extends Service {
    /**
     * Replaced by a new empty group at each scan start; onTargetScan fills it and startCleaning
     * reads it.
     */
    private BaseGroupModel scanGroup;
    /**
     * Holds -1 until a scan is started, then the id that ScanManager returns.
     */
    private int scanTaskId;
    private CleanListener cleanCallback;
    private ScanListener scanCallback;
    /**
     * Blocks a second scan while one is running; startCleaning clears it when the scan finishes or
     * is cancelled.
     */
    private boolean scanning;

    public LowMemoryCleanService() {
        cleanCallback = new CleanFinishCallback();
        scanCallback = new ScanCallback();
        scanning = false;
        scanTaskId = -1;
    }

    private void checkStorageSpace() {
        String path = Environment.getDataDirectory().getPath();
        StorageHelper.StorageInfo info = StorageHelper.getPathStorageInfo(path);
        long availableSize = info.free;
        long totalSize = info.total;
        Log.i("CleanupService", "storage total size :" + SizeFormatter.format(this, totalSize) + " availableSize :" + SizeFormatter.format(this, availableSize));
        // 可用 < 1%总空间 or 100m，保守点
        boolean lowStorage = availableSize < Math.min(100000000, totalSize * 0.01);
        if (lowStorage) {
            openSelmeVioActivity();
        }
        // Runs whether or not storage is low; the activity is started on its own task and does not
        // need the service.
        stopCleanService();
    }

    private void startCleaning() {
        scanning = false;
        // An empty or missing group skips cleaning and goes straight to the storage check.
        if (scanGroup == null || scanGroup.getSize() <= 0) {
            Log.i("CleanupService", "nothing to clean quit");
            checkStorageSpace();
            return;
        }

        List<BaseAppUselessModel> models = new ArrayList<BaseAppUselessModel>();
        models.addAll(scanGroup.getChilds());
        Log.i("CleanupService", "start clean");

        // Cleaning is asynchronous; CleanFinishCallback.onCleanFinished runs the storage check and
        // so stops the service.
        CleanUpTaskManager.getInstance(this).cleanModels(models, cleanCallback);
    }

    private void showLowMemoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
        builder.setTitle(R.string.low_memory_dialog_title);
        builder.setMessage(R.string.low_memory_message);
        builder.setNegativeButton(R.string.low_memory_cancel, null);
        builder.setPositiveButton(R.string.low_memory_deep_clean, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSelmeVioActivity();
            }

        });
        // Back and outside touches cannot close the dialog, so only the two buttons dismiss it,
        // and either dismissal stops the service.
        builder.setCancelable(false);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                stopCleanService();
            }
        });

        final AlertDialog dialog = builder.create();
        // A Service has no activity window token, so the dialog needs the overlay window type. If
        // show throws, the catch below logs it and stops the service.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        try {
            dialog.show();
            // Let the dialog window extend into the display cutout area.
            dialog.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                        // The cutout mode constant exists only from Android P, so older releases
                        // keep the default attributes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            WindowCutoutUtils.setCutoutMode(p,
                                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
                        }
                        dialog.getWindow().setAttributes(p);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("CleanupService", "showLowMemoryWarningDialog error", e);
            stopCleanService();
        }
    }

    private void openSelmeVioActivity() {
        Intent intent = new Intent(this, SelmeVioActivity.class);
        intent.putExtra("enter_homepage_way", "low_memory_clean");
        // Level 3 is always passed, so the activity opens in its deep-clean mode whatever level
        // started the service.
        intent.putExtra("level", 3);
        // NEW_TASK is required when starting an activity from a Service context; SINGLE_TOP with
        // CLEAR_TOP reuses an existing instance instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        IntentUtils.startActivitySafely(this, intent);
    }

    private void handleLaunchLevel(int level) {
        // 2 means the dialog, 3 means the scan-and-clean path; 0, which getIntExtra returns when
        // the extra is missing, stops the service.
        if (level == 2) {
            showLowMemoryDialog();
        } else if (level == 3) {
            startScan();
        } else {
            stopSelf();
        }
    }

    public void startScan() {
        // A repeated start during a scan is ignored, so the current group and callbacks stay in
        // use.
        if (!scanning) {
            this.scanGroup = new BaseGroupModel();
            ScanOptions request = new ScanOptions();
            request.addRange(Integer.valueOf(1), ScanOptions.ScanRange.SCAN_RANGE_COMMON);
            request.addRange(Integer.valueOf(8), ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            request.addRange(Integer.valueOf(2), ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            // Key 2 is registered with both range kinds.
            request.addRange(Integer.valueOf(2), ScanOptions.ScanRange.SCAN_RANGE_COMMON);
            this.scanning = true;
            this.scanTaskId = ScanManager.getInstance(this).startScan(request, scanCallback);
            Log.i("CleanupService", "Service start scanning");
        } else {
            Log.i("CleanupService", "Service is scanning ... pass");
        }
    }

    public void stopCleanService() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any action other than the two listed stops the service without doing
        // any work.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.miui.alterel.action.START_LOW_MEMORY_CLEAN".equals(action) ||
                    "miui.intent.action.LOW_MEMORY_GARBAGE_SELMEVIO".equals(action)) {
                int level = intent.getIntExtra("level", 0);
                handleLaunchLevel(level);
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }

        // The service is not restarted after the system kills it, so an interrupted scan is not
        // resumed.
        return START_NOT_STICKY;
    }

    private class CleanFinishCallback extends CleanCallbackAdapter {

        @Override
        public void onCleanFinished(List models) {
            Log.i("CleanupService", "onCleanFinished");
            super.onCleanFinished(models);
            checkStorageSpace();
        }

        @Override
        public void onItemCleaned(BaseAppUselessModel model) {
            Log.i("CleanupService", "cleaned models " + model.getName() + " packageName :" + model.getPackageName());
        }

    }

    private class ScanCallback extends ScanListenerAdapter {

        @Override
        public void onScanCanceled() {
            Log.i("CleanupService", "onScanCanceled");
            // A cancelled scan still cleans whatever was collected before the cancellation.
            startCleaning();
        }

        @Override
        public void onScanFinished() {
            Log.i("CleanupService", "onScanFinished");
            startCleaning();
        }

        @Override
        public void onScanStarted() {
            Log.i("CleanupService", "onScanStarted");
        }

        @Override
        public void onTargetScan(int taskId, String tagName, BaseAppUselessModel model) {
            // Only models advised for deletion are kept; the null check covers results that arrive
            // before a group exists.
            if (scanGroup != null && model.isAdviseDel()) {
                scanGroup.addChild(model);
            }
        }

    }
}
