package com.miui.optimizecenter.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Size and free space of the data partition.
 */
public class StorageUtils {
    public static class StorageInfo {
        public long dataSize;
        public long dataSizeAvailable;
    }

    public static StorageInfo getStorageInfo(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        StorageInfo info = new StorageInfo();
        info.dataSize = stat.getTotalBytes();
        info.dataSizeAvailable = stat.getAvailableBytes();
        return info;
    }
}
