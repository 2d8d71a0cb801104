/*
 * Turns the SDK's big-file findings into LargeFileModel entries reported under scan type 4096.
 * Per-item progress and the finish signal go to the wrapped CMTypeScanListener. A found path is
 * reported only if LargeFileScanner.isLargeFile accepts it and the file exists on disk.
 */
package com.miui.optimizecenter.manager.engine.cm.callbacks;

import android.content.Context;
import android.text.TextUtils;

import com.miui.optimizecenter.manager.engine.mi.scanner.LargeFileScanner;
import com.miui.optimizecenter.manager.models.LargeFileModel;

import java.io.File;

import util.FileUtils;

import clean.CleanManager;

public class BigFileScanCallBack extends BaseBigFileScanCallBack {
    private Context mContext;
    private CMTypeScanListener mWrappeScanListener;

    public BigFileScanCallBack(Context context, CMTypeScanListener wrapper) {
        mContext = context;
        mWrappeScanListener = wrapper;
    }

    @Override
    public void onFindBigFileItem(String packageName, String name, boolean isAdviseToDel, String des) {
        if (null != packageName
                && !packageName.isEmpty()
                && null != mWrappeScanListener
                && LargeFileScanner.isLargeFile(packageName)) {
            // The size is measured before the existence check, so a missing file costs a size
            // lookup but is never reported.
            long packageSize = FileUtils.getFileSize(packageName);
            File file = new File(packageName);
            if (file.exists()) {
                LargeFileModel model = new LargeFileModel();
                model.setSize(packageSize);
                // An empty or "unknown" name from the SDK falls back to the file's own name, so
                // "/sdcard/Movies/a.mp4" is shown as "a.mp4".
                if (TextUtils.isEmpty(name)
                        || "unknown".equals(name)) {
                    model.setName(file.getName());
                } else {
                    model.setName(name);
                }
                model.setPath(packageName);
                model.addFiles(packageName);
                model.setScanType(4096);
                model.setDesc(des);
                // CleanManager picks a string resource from the path, and the resource is resolved
                // to a localized file-type label.
                model.setFileType(mContext.getString(CleanManager.getFileTypeRes(packageName).intValue()));
                model.setIsAdviseDel(isAdviseToDel);
                model.setIsSupportWhiteList(true);
                mWrappeScanListener.onTargetScan(4096, packageName, model);
            }
        }
    }

    @Override
    public void onStartScan(int i) {
    }

    @Override
    public void onScanFinish() {
        if (null != mWrappeScanListener) {
            mWrappeScanListener.onTypeScanFinished(4096);
        }
    }

    @Override
    public boolean onScanItem(String packageName, int i) {
        boolean shouldContinue = true;
        if (null != mWrappeScanListener) {
            // The listener's answer decides whether the SDK keeps scanning; with no listener,
            // scanning continues.
            return mWrappeScanListener.onScan(4096, packageName);
        }
        return shouldContinue;
    }
}
