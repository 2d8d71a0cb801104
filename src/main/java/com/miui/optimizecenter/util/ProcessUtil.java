/*
 * Finds the name of the current process by trying up to three sources in order and stopping at the
 * first non-empty answer. The sources are the platform Application API on Android P and later, a
 * reflective call to ActivityThread.currentProcessName, and finally a scan of ActivityManager's
 * running processes for this pid. Each source returns null when it cannot answer, so the overall
 * result can be null.
 */
package com.miui.optimizecenter.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.List;

public class ProcessUtil {


    @Nullable
    public static String getProcessName(Context context) {
        String appProcessName = getAppProcessName();
        if (!TextUtils.isEmpty(appProcessName)) {
            return appProcessName;
        }
        String processNameFromThread = getProcessNameFromThread();
        return TextUtils.isEmpty(processNameFromThread) ? getProcessNameFromAm(context) : processNameFromThread;
    }

    @Nullable
    private static String getAppProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }
    /**
     * read current process name via ActivityManager
     */
    public static String getProcessNameFromAm(Context context) {
        // Returns null when the context is null, when the service reports no process list, or when
        // no entry matches Process.myPid().
        if(context==null){
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Nullable
    private static String getProcessNameFromThread() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // A null parameter-type array selects the no-argument method. Any reflective failure
            // is logged and turned into null, so getProcessName falls back to ActivityManager.
            Object processNameMethod = ReflectUtils.invokeStaticMethod(activityThreadClass, "currentProcessName", null);
            if (processNameMethod instanceof String) {
                return (String)processNameMethod;
            }
        } catch (Exception e) {
            Log.i("ProcessUtil", "getProcessName17 error:" + e.getMessage());
        }
        return null;
    }
}
