/*
 * An adapter for ScanTask.OnCleanEngineListener in which every method is empty, so a subclass
 * overrides only the events it cares about. The events cover engine init, scanning, cloud-scan
 * errors, update checks and engine updates.
 */
package com.miui.optimizecenter.manager;

import com.miui.optimizecenter.manager.engine.EngineDesc;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;

import java.util.Map;

public class BaseScanListener implements ScanTask.OnCleanEngineListener {
    public void onInitComplete() {
    }

    /**
     * errCodes is keyed by engine descriptor, so a failure can be reported per engine.
     */
    public void onInitFail(Map<EngineDesc, Integer> errCodes) {
    }

    public void onScanStarted() {
    }

    public void onTypeScanStarted(int type) {
    }

    public void onScan(int type, String name) {
    }

    public void onTargetScanFileSize(int type, String path, long size, int[] idArray) {
    }

    /**
     * The two onTargetScan overloads differ only in model type, so which one runs is fixed by the
     * argument's static type at the call site.
     */
    public void onTargetScan(int type, String packageName, AbsUselessModel target) {
    }

    public void onTargetScan(int type, String packageName, BaseAppUselessModel target) {
    }

    public void onCloudScanError(int cloudScanType, int errorCode) {
    }

    public void onTypeScanFinished(int type, boolean isCanceled) {
    }

    public void onScanCanceled() {
    }

    public void onScanFinished() {
    }

    public void onCheckUpdateStarted() {
    }

    public void onEngineCheckUpdateStarted() {
    }

    public void onEngineCheckUpdateFinished(int info, int errCode) {
    }

    public void onCheckUpdateFinished() {
    }

    public void onUpdateStarted() {
    }

    public void onEngineUpdateStarted() {
    }

    public void onEngineUpdateFinished(int info, int errCode) {
    }

    public void onUpdateFinished() {
    }

    public void onUpdateCanceled() {
    }

    public void onUpdateProgressChanged(int ratio) {
    }
}
