package com.tordatia.junk.scan;

import android.os.Environment;

import com.drarivik.cleaner.bean.JunkInfoBase;
import com.tordatia.junk.bean.SDcardRubbishResult;

import java.io.File;

/**
 * Finds files of 10 MB and more on the storage. The walk reports each folder to the bound
 * callback (1) and each big file to the merge callback (6), then ends with 1 (done) or 10
 * (stopped); the merge callback hands found files back through putJunkInfoBase, which reports
 * them to the bound callback (16), and the end through finishScanTask (2).
 */
public class BigFileScanTask {
    public static final long BIG_FILE_SIZE = 10L * 1024 * 1024;

    private IScanTaskCallback mMergeCallback;
    private IScanTaskCallback mCallback;

    public void setMergeCallback(IScanTaskCallback callback) {
        mMergeCallback = callback;
    }

    public void bindCallbackObj(IScanTaskCallback callback) {
        mCallback = callback;
    }

    public void scan(TaskCtrlImpl ctrl) {
        File root = Environment.getExternalStorageDirectory();
        notify(mCallback, 4, 0, 1, null);
        walk(root, ctrl);
        notify(mMergeCallback, ctrl.isStop() ? 10 : 1, 0, 0, null);
    }

    private void walk(File dir, TaskCtrlImpl ctrl) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        notify(mCallback, 1, 0, 0, dir.getAbsolutePath());
        for (File child : children) {
            if (ctrl.isStop()) {
                return;
            }
            if (child.isDirectory()) {
                walk(child, ctrl);
            } else if (child.length() >= BIG_FILE_SIZE) {
                notify(mMergeCallback, 6, 0, 0, new SDcardRubbishResult(JunkInfoBase.TYPE_TEMP,
                        child.getAbsolutePath(), child.getName(), child.length(), false, ""));
            }
        }
    }

    public void putJunkInfoBase(JunkInfoBase info) {
        notify(mCallback, 16, 0, 0, info);
    }

    public void finishScanTask(int reason) {
        notify(mCallback, 2, reason, 0, null);
    }

    private static void notify(IScanTaskCallback callback, int what, int arg1, int arg2, Object obj) {
        if (callback != null) {
            callback.callbackMessage(what, arg1, arg2, obj);
        }
    }
}
