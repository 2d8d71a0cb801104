package com.alterel.scan;

import android.os.Environment;

import com.alterel.cache2.ScanEventListener;
import com.drarivik.cleaner.bean.CacheItem;

import java.io.File;

/**
 * Scan of the fixed junk files the system leaves on the storage: recovered fragments in LOST.DIR
 * and the thumbnail caches of DCIM and Pictures. Events: 6 start (count of folders), 2 the
 * folder in hand, 3 a file found (CacheItem), 1 done.
 */
public class SysFixedFileScanTask {
    private static final String[] FIXED_DIRS = {"LOST.DIR", "DCIM/.thumbnails", "Pictures/.thumbnails"};

    private ScanEventListener mCallback;

    public void setCallback(ScanEventListener callback) {
        mCallback = callback;
    }

    public void scan(ScanTaskController ctrl) {
        notify(6, FIXED_DIRS.length, 0, null);
        File storage = Environment.getExternalStorageDirectory();
        for (String dir : FIXED_DIRS) {
            if (ctrl.isStop()) {
                break;
            }
            File folder = new File(storage, dir);
            notify(2, 0, 0, folder.getAbsolutePath());
            File[] files = folder.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                notify(3, 0, 0, new CacheItem(dir, file.getName(), file.getAbsolutePath(), ScanFiles.sizeOf(file)));
            }
        }
        notify(1, 0, 0, null);
    }

    private void notify(int event, int step, int flags, Object data) {
        if (mCallback != null) {
            mCallback.onScanEvent(event, step, flags, data);
        }
    }
}
