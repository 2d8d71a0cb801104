/*
 * Runs a file scan through a native engine. doScanFlow creates a native handle, gives it the root
 * paths and an empty common rule list, scans each scan path in turn, and then releases the handle.
 * Setup queries and results pass through a DCCallbackImpl that wraps the given IScanCallback. The
 * native side calls back into the public getDetailRule, onDirectoryChange and onFoundJunkFiles
 * methods, which forward to that wrapper. cancel sets a volatile flag and also cancels the native
 * scan.
 */
package com.galrator.v2.engine;

import android.util.Log;

import java.util.Set;

/**
 * 扫描引擎
 * 结合native实现扫描文件
 */
public class SelmeVioEngine {
    private static final String TAG = "SelmeVioEngine";
    /**
     * Handle returned by create; zero means there is no engine, and cancel and release then skip
     * the native call.
     */
    private long mNativePtr;
    private final DCCallbackImpl mScanCallback;
    /**
     * Volatile so that a cancel issued on another thread is seen by the scan loop in doScanFlow.
     */
    private volatile boolean mCancel;

    /**
     * Set after each scan to the native status text, a colon and the elapsed milliseconds; for
     * example, status S taking 1500 ms gives "S:1500".
     */
    public String mTestScanConfig;

    public SelmeVioEngine(IScanCallback scanCallback) {
        mScanCallback = new DCCallbackImpl(scanCallback);
    }

    private boolean initEngine() {
        // Any Throwable from create counts as a failed init, and the method returns false.
        try {
            mNativePtr = create(0);
        } catch (Throwable e) {
            mNativePtr = 0;
        }
        return (mNativePtr != 0);
    }

    public void cancel() {
        mCancel = true;
        mScanCallback.onCancel();
        if (mNativePtr != 0) {
            cancel(mNativePtr);
        }
    }

    public void release() {
        if (mNativePtr != 0) {
            release(mNativePtr);
        }
    }

    /**
     * Blocks until every scan path has been scanned or cancel is seen; an init failure reports
     * error -1 without any scan.
     */
    public void doScanFlow() {
        if (!initEngine()) {
            mScanCallback.onError(-1);
            return;
        }

        try {
            Set<String> rootPathList = mScanCallback.getRootPathList();
            String[] rootPaths = new String[rootPathList.size()];
            rootPathList.toArray(rootPaths);
            setRootPaths(mNativePtr, rootPaths);

            // Passes an empty array as the common rule list.
            setComRubRule(mNativePtr, new String[]{});

            mScanCallback.onScanStart();
            Set<String> scanPathList = mScanCallback.getScanPathList();

            long mStaTime = System.currentTimeMillis();

            for (String scanPath : scanPathList) {
                // Cancellation is checked only between paths; stopping a path already in progress
                // depends on the native cancel call.
                if (mCancel) {
                    break;
                }
                scanPath(mNativePtr, scanPath, "/");
            }


            mStaTime = System.currentTimeMillis() - mStaTime;
            //扫描状态加上耗时(毫秒)
            mTestScanConfig = getScanStatus(mNativePtr);
            mTestScanConfig += ":";
            mTestScanConfig += String.valueOf(mStaTime);
            Log.i(TAG, "doScanFlow: " + mTestScanConfig);

            // A cancelled scan still records its status and time above, but skips onScanFinished.
            if (!mCancel) {
                mScanCallback.onScanFinished();
            }
        } catch (Throwable e) {
            // Any Throwable from the native calls or the callbacks is reported as error -1, and
            // the handle is still released below.
            mScanCallback.onError(-1);
        }
        try {
            // Zeroing the field first keeps later cancel or release calls from passing the freed
            // handle to native code.
            long ptr = mNativePtr;
            mNativePtr = 0;
            release(ptr);
        } catch (Exception e) {
        }
    }

    /**
     * navtive调用java代码接口--不允许更改
     ***********************************************************************************************
     */

    public String getDetailRule(String mRootPath) {
        return mScanCallback.getDetailRule(mRootPath);
    }

    public void onDirectoryChange(String currentPatch, int fileCount) {
        mScanCallback.onDirectoryChange(currentPatch, fileCount);
    }

    /**
     * Empty-directory reports from native code are dropped here and not forwarded.
     */
    public void onFoundEmptyDir(String path, long size) {
    }


    public void onFoundJunkFiles(String[] junkPath, int junkId, long size) {
        mScanCallback.onFoundJunkFiles(junkPath, junkId, size);
    }

    /**
     * native 方法
     ***********************************************************************************************
     */
    private native long create(int reserved);

    private native int cancel(long ptrNative);

    private native int release(long ptrNative);

    private native int setRootPaths(long ptrNative, String[] rootPaths);

    private native int scanPath(long ptrNative, String scanPath, String path);

    private native String getScanStatus(long ptrNative);

    private native int setComRubRule(long ptrNative, String[] rkThemeVal);
}
