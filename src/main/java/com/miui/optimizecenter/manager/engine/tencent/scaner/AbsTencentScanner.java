/*
 * Runnable scanners that drive a CleanManager scan and report progress to a TencentScanListener
 * build on this base. The constructor records the paths of the device storage volumes, so
 * subclasses can test whether a path is a volume root or lies under one. run() only calls
 * startScan(), so a scanner can be handed to a thread or executor; subclasses supply startScan()
 * and cancel(). notifyScanFinished() guards the two finish callbacks with a lock and a flag, so
 * they fire at most once per instance.
 */
package com.miui.optimizecenter.manager.engine.tencent.scaner;

import android.content.Context;
import android.text.TextUtils;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.List;

import app.util2.StorageHelper;

import pelmelix.fg.module.cleanV2.CleanManager;

public abstract class AbsTencentScanner implements Runnable {
    protected CleanManager mTmCleanManager;

    protected int mFlags;

    protected int mScanTypes;

    protected TencentScanListener mScanListener;

    protected Context mContext;

    /**
     * Filled once in the constructor from StorageHelper and only read after that.
     */
    private List<String> mountVolumeList = new ArrayList();

    /**
     * Stays -1 until setOwnerTaskId is called; this class only stores and returns it.
     */
    protected int mOwnerTaskId = -1;

    private Object finishLock = new Object();
    /**
     * Volatile so isFinished() on another thread sees the value set inside finishLock.
     */
    private volatile boolean mIsFinished = false;

    public interface TencentScanListener {

        void onScan(int scanTypes, String item);

        void onTargetScan(int scanType, String path, BaseAppUselessModel baseAppUselessModel);

        void onTargetScanFileSize(int scanType, String path, long fileSize, int fileCount, boolean isFinish);

        void onTypeScanFinished(int scanType);

        void onTypeScanStarted(int scanType);

        void onScanFinished();
    }

    public AbsTencentScanner(CleanManager tmCleanManager, Context ctx, int scanTypes, TencentScanListener scanListener) {
        mTmCleanManager = tmCleanManager;
        mContext = ctx;
        mScanListener = scanListener;
        mScanTypes = scanTypes;
        for (StorageHelper.VolumeInfo info : (List<StorageHelper.VolumeInfo>) StorageHelper.getStorageVolumes(ctx)) {
            mountVolumeList.add(info.getPath());
        }
    }

    /**
     * Exact string match only, so a path differing from a stored root by a trailing slash returns
     * false; null or empty also returns false.
     */
    public boolean isRootPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            for (String root : mountVolumeList) {
                if (path.equals(root)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefix test, so the root itself and anything below it return true.
     */
    protected boolean isInMountVolumePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            for (String root : mountVolumeList) {
                if (path.startsWith(root)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void notifyScanFinished() {
        synchronized (finishLock) {
            // Check-and-set under the lock makes racing callers (scan callbacks and cancel)
            // deliver onTypeScanFinished then onScanFinished once; with a null listener the flag
            // stays false.
            if (!mIsFinished && mScanListener != null) {
                mIsFinished = true;
                mScanListener.onTypeScanFinished(mScanTypes);
                mScanListener.onScanFinished();
            }
        }
    }

    public abstract void startScan();

    public abstract void cancel();

    @Override
    public void run() {
        startScan();
    }

    public void setOwnerTaskId(int ownerTaskId) {
        this.mOwnerTaskId = ownerTaskId;
    }

    public int getOwnerTaskId() {
        return this.mOwnerTaskId;
    }

    public boolean isFinished() {
        return mIsFinished;
    }
}
