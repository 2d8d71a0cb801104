/*
 * Reports leftover files found by the SDK's residual scan as BaseAppUselessModel entries under
 * scan type 2, and forwards progress and finish to the wrapped listener. The SDK's advise flag is
 * used directly for both the deletion advice and the initial selection, without going through
 * CleanManager.
 */
package com.miui.optimizecenter.manager.engine.cm.callbacks;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import app.util.CommonUtils;

public class ResidualScanCallBack extends BaseResidualScanCallBack {
    private CMTypeScanListener mWrappeScanListener;

    public ResidualScanCallBack(CMTypeScanListener wrapper) {
        mWrappeScanListener = wrapper;
    }

    @Override
    public void onStartScan(int i) {
    }

    @Override
    public void onResidualScanFinish() {
        if (null != mWrappeScanListener) {
            mWrappeScanListener.onTypeScanFinished(2);
        }
    }

    @Override
    public void onFindResidualItem(String residualPath, String name, boolean isAdviseToDel, String des) {
        // The name must be non-null but may be empty, while the path must be non-empty.
        if (null != name
                && null != residualPath
                && !residualPath.isEmpty()
                && null != mWrappeScanListener) {
            // Size comes from CommonUtils here, while the other scan callbacks use FileUtils.
            long packageSize = CommonUtils.getFileSize(residualPath);
            BaseAppUselessModel mode = new BaseAppUselessModel();
            mode.setScanType(2);
            mode.setPath(residualPath);
            mode.addFiles(residualPath);
            mode.setIsAdviseDel(isAdviseToDel);
            mode.setIsChecked(isAdviseToDel);
            mode.setDesc(des);
            mode.setName(name);
            mode.setSize(packageSize);
            mode.setIsSupportWhiteList(true);
            mWrappeScanListener.onTargetScan(2, residualPath, mode);
        }
    }

    @Override
    public boolean onScanItem(String packageName, int i) {
        boolean shouldContinue = true;
        if (null != mWrappeScanListener) {
            // The listener's answer decides whether the SDK keeps scanning; with no listener,
            // scanning continues.
            return mWrappeScanListener.onScan(2, packageName);
        }
        return shouldContinue;
    }
}
