/*
 * Collects residual paths from StorageScanner and, when at least one is found, reports them under
 * type 64 as two CleanModels: one holding the full path list and one carrying the localized title
 * with the path count. Both use the fixed key pkg_empty_folder as path and package name and share
 * the same estimated size. onTypeScanFinished(64) is sent whether or not anything was found and
 * even after a cancel.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;

import com.miui.alterel.R;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.common.StorageScanner;

import java.util.List;

public class EmptyDirScanner extends AbsScanner {

    public EmptyDirScanner(Context ctx, ScanListener listener) {
        super(ctx, listener);
    }

    @Override
    public void startScan() {
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(64);
        }
        List<String> paths = new StorageScanner(getContext()).getResidualPaths(getContext());
        if (paths != null && !paths.isEmpty()) {
            CleanModel cleanModel = new CleanModel();
            cleanModel.setPackageName("pkg_empty_folder");
            cleanModel.setPath("pkg_empty_folder");
            cleanModel.setIsAdviseDel(true);
            cleanModel.addFiles(paths);
            // 每个空目录按估算大小计
            long size = paths.size() * 4 * 1000L;
            cleanModel.setSize(size);
            // Cancellation is only checked before each report; the storage walk itself has already
            // run to the end.
            if (!mIsCanceled) {
                if (mScanListener != null)
                    mScanListener.onTargetScan(64, cleanModel.getPath(), cleanModel);
            }
            CleanModel info = new CleanModel();
            info.setIsAdviseDel(true);
            info.setPackageName("pkg_empty_folder");
            info.setName(getContext().getString(R.string.cache_title_empty_folder, paths.size()));
            info.setPath("pkg_empty_folder");
            info.setSize(size);
            info.setScanType(1);
            if (!mIsCanceled) {
                if (mScanListener != null)
                    mScanListener.onTargetScan(64, info.getPath(), info);
            }
        }
        if (mScanListener != null) {
            mScanListener.onTypeScanFinished(64);
        }
    }
}
