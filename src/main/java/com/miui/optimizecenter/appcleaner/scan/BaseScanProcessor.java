/*
 * Passes scan progress, cancel, finish and clean-start events to a scan view that is held only
 * through a weak reference. Each callback first checks that a view is still set and alive, and
 * does nothing otherwise. mSourceData and mTotalSize are protected state for subclasses, and the
 * base class only reads mTotalSize. The remaining hooks are empty here.
 */
package com.miui.optimizecenter.appcleaner.scan;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.appcleaner.IScanView;
import com.miui.optimizecenter.model.AppModel;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.scan2.ScanListenerAdapter;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class BaseScanProcessor extends ScanListenerAdapter {

    private static final String TAG = "BaseScanProcessor";

    protected AppCleanerType mAppCleanType;

    /**
     * The base class only creates this map and never reads or writes it afterwards.
     */
    protected HashMap<Integer, List<AppModel>> mSourceData = new HashMap<>();

    /**
     * The size sent to the view in onTargetScanFileSize. Nothing in this class changes it, so it
     * stays 0 unless a subclass sets it.
     */
    protected long mTotalSize;

    /**
     * The reference is weak so the processor does not keep the view alive. Because of this, get()
     * may return null once the view is collected.
     */
    protected WeakReference<IScanView> mScanViewRef;

    public BaseScanProcessor(IScanView iScanView) {
        mScanViewRef = new WeakReference<>(iScanView);
    }

    public void removeInformationModel(CardModel cardModel) {
    }

    public void resetHotNews(CardModel cardModel, List<CardModel> listResource, List<CardModel> listTmp) {
    }

    public void notifyUiDataChanged() {

    }

    public void initProcessor(Context context) {

    }

    public AppCleanerType getAppCleanType() {
        return this.mAppCleanType;
    }

    @Override
    public void onScan(int scanType, String path) {
        super.onScan(scanType, path);
        LogUtils.debug(TAG, "onScan : scanType=" + scanType + "\tpath=" + path);
        // The field is protected and could be nulled, and get() can return null after collection,
        // so both cases are checked.
        if (mScanViewRef == null) {
            return;
        }
        IScanView iScanView = mScanViewRef.get();
        if (iScanView != null) {
            iScanView.updateScanPath(path);
        }
    }

    @Override
    public void onScanCanceled() {
        super.onScanCanceled();
        Log.i(TAG, "onScanCanceled: " + mAppCleanType);
        if (mScanViewRef == null) {
            return;
        }
        IScanView iScanView = mScanViewRef.get();
        if (iScanView != null) {
            iScanView.onScanCanceled();
        }
    }

    @Override
    public void onScanFinished() {
        super.onScanFinished();
        Log.i(TAG, "onScanFinished: " + mAppCleanType);
        if (mScanViewRef == null) {
            return;
        }
        IScanView iScanView = mScanViewRef.get();
        if (iScanView != null) {
            iScanView.onScanFinished();
        }
    }

    @Override
    public void onScanStarted() {
        super.onScanStarted();
        Log.i(TAG, "onScanStarted: " + mAppCleanType);
    }

    @Override
    public void onTargetScan(int scanType, String path, CleanModel cleanModel) {
        // Does not call super and drops the found model, so results are only collected if a
        // subclass overrides this method.
        Log.i(TAG, "implement by subclass!!!");
    }

    @Override
    public void onTargetScanFileSize(int scanType, String targetRealPath, long totalSize, int action, boolean filterByTime) {
        super.onTargetScanFileSize(scanType, targetRealPath, totalSize, action, filterByTime);
        LogUtils.debug(TAG, "onTargetScanFileSize : scanType=" + scanType + "\tpath=" + targetRealPath);
        if (mScanViewRef == null) {
            return;
        }
        IScanView iScanView = mScanViewRef.get();
        if (iScanView != null) {
            // Sends mTotalSize, not the totalSize argument, so the view shows only what has been
            // accumulated in that field.
            iScanView.updateScanSize(mTotalSize);
        }
    }

    public void setAppCleanType(AppCleanerType type) {
        this.mAppCleanType = type;
    }

    public void setScanView(IScanView iScanView) {

        // Replaces the reference rather than reusing it, so the previous view stops receiving
        // callbacks.
        mScanViewRef = new WeakReference<>(iScanView);
    }

    /**
     * Only notifies the view that cleaning has started and does no cleaning itself.
     */
    public void startClean() {
        if (mScanViewRef == null) {
            return;
        }
        IScanView iScanView = mScanViewRef.get();
        if (iScanView != null) {
            iScanView.onCleanStarted();
        }
    }

    public void release() {

    }
}
