package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.common.StorageHelper;

/**
 * Device size facts that statistics are keyed by: the internal storage size (rounded up the way
 * the storage header rounds it), its tag, and the total memory.
 */
public class AppRuleLoader {
    private static final long GB = 1000000000L;

    private AppRuleLoader() {
    }

    public static long getTotalStorageSize() {
        return StorageHelper.getTotalInternalMemory(Environment.getDataDirectory().getTotalSpace());
    }

    /** The storage size in whole gigabytes with a "G" after it, e.g. "128G". */
    public static String getStorageTag() {
        return (getTotalStorageSize() / GB) + "G";
    }

    public static long getTotalMemorySize() {
        ActivityManager am = (ActivityManager) Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
