/*
 * Sums the sizes of the paths in LOG_PATH and, if the total is nonzero, reports them as one item
 * advised for deletion under type 1048576. The finish event for that type is then reported.
 * startScan sends the start event and runs getLogPathFileSize directly, and that method also sends
 * the finish event.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.ResidualScanModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemLogScanner extends AbsScanner {
    private static final String TAG = "TAG";
    private static final String[] LOG_PATH = new String[]{};

    public SystemLogScanner(Context context, ScanListener l) {
        super(context, l);
        Log.d(TAG, "SystemLogScanner");
    }

    /**
     * Returns a file's length or a directory's recursive total, and counts a null entry, or one
     * lacking read, write or execute access, as zero. Subdirectories recurse and so face the same
     * access check, while plain files inside a directory are added by length without it.
     */
    private long getFolderSize(File file) {
        long size = 0;
        if (file != null && file.canRead() && file.canWrite() && file.canExecute()) {
            if (file.isFile()) {
                size = file.length();
            } else {
                if (file.isDirectory()) {
                    File[] listFile = file.listFiles();
                    if (listFile != null) {
                        for (File aListFile : listFile) {
                            if (aListFile.isDirectory()) {
                                size = size + getFolderSize(aListFile);

                            } else {
                                size = size + aListFile.length();
                            }
                        }
                    }
                }
            }
        }
        return size;
    }

    public void getLogPathFileSize() {
        BaseAppUselessModel itemList = new ResidualScanModel();
        List<String> path = new ArrayList<>();
        long totalFileSize = 0;
        // A path joins the item's file list only when its measured size is nonzero, but every
        // path's size is added to the total.
        for (int i = 0; i < LOG_PATH.length; i++) {
            if (mScanListener != null) {
                mScanListener.onScan(1048576, LOG_PATH[i]);
            }
            if (getFolderSize(new File(LOG_PATH[i])) != 0) {
                path.add(LOG_PATH[i]);
            }
            totalFileSize += getFolderSize(new File(LOG_PATH[i]));
        }
        // A zero total reports no item at all, though the finish event below is sent either way.
        if (totalFileSize != 0) {
            itemList.setSize(totalFileSize);
            itemList.setIsAdviseDel(true);
            itemList.addFiles(path);
            Resources res = getContext().getResources();
            itemList.setName(res.getString(2131821728));
            itemList.setDesc(res.getString(2131820861));
            // Cancel only suppresses the item report; the finish event is still sent.
            if (!mIsCanceled) {
                if (null != mScanListener) {
                    mScanListener.onTargetScan(1048576, null, itemList);
                }
            }
        }
        if (mScanListener != null) {
            mScanListener.onTypeScanFinished(1048576);
        }
    }

    @Override
    public void startScan() {
        Log.d(TAG, "SystemLogScanner startScan");
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(1048576);
        }
        getLogPathFileSize();

    }
}
