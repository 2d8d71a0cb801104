// Stand-in for miui.util.HardwareInfo (the maker's framework, not served; the app reads it by
// reflection): the device's physical memory and the memory still free, in bytes, as the
// framework's ActivityManager reports them (0 without an application).
package miui.util;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;

public class HardwareInfo {
    public static long getTotalPhysicalMemory() {
        return memoryInfo().totalMem;
    }

    public static long getFreeMemory() {
        return memoryInfo().availMem;
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        Application app = ActivityThread.currentApplication();
        if (app != null) {
            app.getSystemService(ActivityManager.class).getMemoryInfo(info);
        }
        return info;
    }
}
