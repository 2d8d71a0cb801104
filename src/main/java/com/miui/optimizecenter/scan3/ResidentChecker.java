/*
 * Decides whether scan engine type 2 finds leftover data for one package. startScan stores the
 * package, resets totalSize and starts an advanced-range scan. The listener then adds up the sizes
 * of matching results and, when the scan finishes, reports through ScanResultCallback whether
 * anything was found.
 */
package com.miui.optimizecenter.scan3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.scan2.ScanListener;
import com.miui.optimizecenter.scan2.ScanListenerAdapter;
import com.miui.optimizecenter.scan2.ScanManager;
import com.miui.optimizecenter.scan2.ScanRequest;

public class ResidentChecker {

    private long totalSize;

    private String packageName;

    private Context context;

    private ScanResultCallback callback;

    private ScanListener scanListener;

    public ResidentChecker(Context context, ScanResultCallback callback) {
        scanListener = new ScanCallback();
        this.context = context;
        this.callback = callback;
    }

    private class ScanCallback extends ScanListenerAdapter {

        ScanCallback() {
        }

        @Override
        public void onTypeScanFinished(int type) {
        }

        @Override
        public void onTargetScan(int type, String path, BaseAppUselessModel model) {
            // Only results of type 2 whose package equals the requested one are counted; null
            // models are skipped.
            if (type == 2 && model != null && TextUtils.equals(packageName, model.getPackageName())) {
                totalSize += model.getSize();
            }
        }

        @Override
        public void onScanFinished() {
            // Reports true when the summed size is positive: matches of 10 and 0 bytes give 10 >
            // 0, so the result is true. A cancelled scan never calls back.
            if (callback != null) {
                callback.onResult(totalSize > 0);
            }
        }

        @Override
        public void onScanCanceled() {
        }
    }

    public boolean startScan(String packageName) {
        Log.i("ResidentChecker", "check: StartScan pkg=" + packageName);
        this.packageName = packageName;
        totalSize = 0;
        ScanRequest scanRequest = new ScanRequest();
        scanRequest.addEngineRange(2, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED);
        ScanManager.getInstance(context).startScan(scanRequest, scanListener);
        // The answer arrives later through the callback, not through this return value.
        return false;
    }

    public interface ScanResultCallback {
        void onResult(boolean result);
    }
}
