package com.alterel.scan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alterel.cache2.ScanEventListener;
import com.drarivik.cleaner.bean.CacheItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * System cache scan of the clean service: the internal cache folder of each given app that this
 * process can read. Events: 4 start (count), 2 the package in hand, 3 a cache found (CacheItem
 * with the package as its kind), 1 done.
 */
public class SystemCacheScanTask {
    private PackageManager mPackageManager;
    private List<PackageInfo> mPackages = new ArrayList<>();
    private ScanEventListener mCallback;

    public void setPackageManager(PackageManager pm) {
        mPackageManager = pm;
    }

    public void setPackages(List<PackageInfo> packages) {
        mPackages = packages == null ? new ArrayList<>() : packages;
    }

    public void setCallback(ScanEventListener callback) {
        mCallback = callback;
    }

    public void scan(ScanTaskController ctrl) {
        notify(4, mPackages.size(), 0, null);
        for (PackageInfo info : mPackages) {
            if (ctrl.isStop()) {
                break;
            }
            notify(2, 0, 0, info.packageName);
            if (info.applicationInfo == null || info.applicationInfo.dataDir == null) {
                continue;
            }
            File cache = new File(info.applicationInfo.dataDir, "cache");
            notify(3, 0, 0, new CacheItem(info.packageName, cache.getName(), cache.getAbsolutePath(),
                    ScanFiles.sizeOf(cache)));
        }
        notify(1, 0, 0, null);
    }

    private void notify(int event, int step, int flags, Object data) {
        if (mCallback != null) {
            mCallback.onScanEvent(event, step, flags, data);
        }
    }
}
