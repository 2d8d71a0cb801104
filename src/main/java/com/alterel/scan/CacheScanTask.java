package com.alterel.scan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.alterel.junk2.ProgressCallback;
import com.drarivik.cleaner.bean.CacheJunkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Cache scan of the clean service: the cache folder of each given app on the storage
 * (Android/data/&lt;package&gt;/cache). Messages: 5 start (count), 2 the package in hand, 6 it is
 * scanned, 3 a cache found (CacheJunkInfo), 1 done. With flag 16 the caches found are deleted;
 * folders of the white list are skipped.
 */
public class CacheScanTask {
    public static final int FLAG_DELETE = 16;

    private PackageManager mPackageManager;
    private List<PackageInfo> mPackages = new ArrayList<>();
    private String[] mWhiteDirs;
    private int mScanFlags;
    private ProgressCallback mCallback;

    public void setPackageManager(PackageManager pm) {
        mPackageManager = pm;
    }

    public void setPackages(List<PackageInfo> packages) {
        mPackages = packages == null ? new ArrayList<>() : packages;
    }

    public void setWhiteDirs(String[] whiteDirs) {
        mWhiteDirs = whiteDirs;
    }

    public void setScanFlags(int flags) {
        mScanFlags = flags;
    }

    public void setCallback(ProgressCallback callback) {
        mCallback = callback;
    }

    public void scan(ScanTaskController ctrl) {
        notify(5, mPackages.size(), 0, null);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        for (PackageInfo info : mPackages) {
            if (ctrl.isStop()) {
                break;
            }
            notify(2, 0, 0, info.packageName);
            notify(6, 0, 0, null);
            File cache = new File(new File(data, info.packageName), "cache");
            if (isWhite(cache)) {
                continue;
            }
            long size = ScanFiles.sizeOf(cache);
            if (size <= 0) {
                continue;
            }
            CacheJunkInfo junk = new CacheJunkInfo();
            junk.setItemName(cache.getAbsolutePath());
            junk.setAppInfo(info.applicationInfo);
            junk.setLabel(mPackageManager != null && info.applicationInfo != null
                    ? String.valueOf(mPackageManager.getApplicationLabel(info.applicationInfo)) : info.packageName);
            junk.setSize(size);
            junk.setChecked(true);
            junk.setDescription("Cache");
            if ((mScanFlags & FLAG_DELETE) != 0) {
                ScanFiles.deleteContents(cache);
            }
            notify(3, 0, 0, junk);
        }
        notify(1, 0, 0, null);
    }

    private boolean isWhite(File dir) {
        if (mWhiteDirs == null) {
            return false;
        }
        for (String white : mWhiteDirs) {
            if (white != null && dir.getAbsolutePath().startsWith(white)) {
                return true;
            }
        }
        return false;
    }

    private void notify(int cmd, int param1, int param2, Object data) {
        if (mCallback != null) {
            mCallback.onUpdate(cmd, param1, param2, data);
        }
    }
}
