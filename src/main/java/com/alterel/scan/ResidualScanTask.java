package com.alterel.scan;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.alterel.cache2.ScanEventListener;
import com.alterel.env.EnvironmentInitializer;
import com.drarivik.cleaner.bean.ResidualItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Residual scan of the clean service: folders under Android/data, Android/media and
 * Android/obb of the storage whose app is no longer installed. Events: 4 start (total), 1 the
 * folder in hand, 6 a leftover found (ResidualItem), 2 done. With flag 8 the leftovers found are
 * deleted, except those of the white list.
 */
public class ResidualScanTask {
    public static final int FLAG_DELETE = 8;
    private static final String[] ROOTS = {"Android/data", "Android/media", "Android/obb"};

    private int mScanFlags;
    private List<String> mWhiteList = new ArrayList<>();
    private ScanEventListener mCallback;

    public void setScanFlags(int flags) {
        mScanFlags = flags;
    }

    public void setWhiteList(String[] whiteList) {
        mWhiteList = whiteList == null ? new ArrayList<>() : Arrays.asList(whiteList);
    }

    public void setCallback(ScanEventListener callback) {
        mCallback = callback;
    }

    public void scan(ScanTaskController ctrl) {
        Context context = EnvironmentInitializer.getInstance().getContext();
        List<File> folders = new ArrayList<>();
        File storage = Environment.getExternalStorageDirectory();
        for (String root : ROOTS) {
            File[] children = new File(storage, root).listFiles();
            if (children != null) {
                folders.addAll(Arrays.asList(children));
            }
        }
        notify(4, 0, folders.size(), null);
        for (File folder : folders) {
            if (ctrl.isStop()) {
                break;
            }
            notify(1, 0, 0, folder.getAbsolutePath());
            String pkg = folder.getName();
            if (!folder.isDirectory() || context == null || isInstalled(context, pkg)) {
                continue;
            }
            long size = ScanFiles.sizeOf(folder);
            boolean white = mWhiteList.contains(pkg);
            notify(6, 0, 0, new ResidualItem(pkg, folder.getAbsolutePath(), pkg, size, !white,
                    "Left by an app that is no longer installed"));
            if ((mScanFlags & FLAG_DELETE) != 0 && !white) {
                ScanFiles.delete(folder);
            }
        }
        notify(2, 0, 0, null);
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void notify(int event, int step, int flags, Object data) {
        if (mCallback != null) {
            mCallback.onScanEvent(event, step, flags, data);
        }
    }
}
