/*
 * Scans junk files of several types for one cleaner type, one after another: run() gets the data
 * manager, then for each type id fetches that type's file list and runs a FileScanTask on it on
 * the calling thread. cancel() may come from another thread, so the flag is volatile.
 */
package com.miui.optimizecenter.appcleaner.task;

import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.appcleaner.data.AppCleanDataManager;
import com.miui.optimizecenter.appcleaner.data.AppCleanerDataWH;
import com.miui.optimizecenter.manager.models.JunkFileModel;

import java.util.ArrayList;
import java.util.List;

public class MoreFilesScanTask implements Runnable {

    private List<Integer> mFileTypes = new ArrayList<>();
    private AppCleanerType mAppCleanerType;
    private ICallBack mCallBack;
    private volatile boolean mCanceled;

    public interface ICallBack {
        void performComplete();
    }

    public MoreFilesScanTask(List<Integer> fileTypes, AppCleanerType appCleanerType, ICallBack callBack) {
        mFileTypes.clear();
        // The ids are copied into this task's own list, so later changes to the caller's list do
        // not alter the scan.
        this.mFileTypes.addAll(fileTypes);
        this.mAppCleanerType = appCleanerType;
        this.mCallBack = callBack;
    }

    public void cancel() {
        mCanceled = true;
    }

    @Override
    public void run() {
        AppCleanDataManager appCleanDataManager = AppCleanerDataWH.getInstance().getDataManager(mAppCleanerType);
        List<JunkFileModel> itemList = null;
        if (appCleanDataManager != null) {
            for (Integer id : mFileTypes) {
                // A cancelled task scans no further types.
                if (mCanceled) {
                    break;
                }
                itemList = appCleanDataManager.getDataOfType(id);
                new FileScanTask(itemList, mAppCleanerType, id).run();
            }
        }
        // Reached after a full loop, a cancel or a missing manager alike, so each run signals
        // completion once.
        if (mCallBack != null) {
            mCallBack.performComplete();
        }
    }
}
