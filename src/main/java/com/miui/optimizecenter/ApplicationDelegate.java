/*
 * Application start-up that depends on the process. In a process whose name is unknown or does not
 * end in "cmsdk", it starts MiStat statistics and runs preference set-up on a background thread.
 * It then configures the image loader and PreferenceStore and applies network settings after a
 * delay. In the "cmsdk" process it only constructs MoSecurityApplication. The process name comes
 * from matching this pid against the running-process list.
 */
package com.miui.optimizecenter;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ixvatra.security.MoSecurityApplication;
import com.miui.activityutil.ActivityUtil;
import com.miui.optimizecenter.common.PreferenceStore;
import com.miui.optimizecenter.config.MiStat;
import com.miui.optimizecenter.result.InternationalCompat;
import com.miui.optimizecenter.util.ReflectUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.List;

import miui.os.Build;

public class ApplicationDelegate extends miui.external.ApplicationDelegate {
    private static final String TAG = "ApplicationDelegate";

    public void onCreate() {
        super.onCreate();
        String processName = getProcessName();
        // The "cmsdk" process only hosts the Clean Master SDK
        if (processName == null || !processName.endsWith("cmsdk")) {
            MiStatInterface.initialize(this, "YOUR_MISTAT_APP_ID", "YOUR_MISTAT_APP_KEY", MiStat.CHANNEL);
            MiStatInterface.enableExceptionCatcher(true);
            try {
                // CustomSettings is reached by reflection, so if the class or method is absent the
                // error is only logged; data uploading follows the network-allowed preference.
                Class<?> customSettings = Class.forName("com.xiaomi.mistatistic.sdk.CustomSettings");
                ReflectUtil.callStaticObjectMethod(customSettings, "setDataUploadingEnabled", new Class[]{Boolean.TYPE}, Boolean.valueOf(Preferences.isConnectNetworkAlow()));
            } catch (Exception e) {
                Log.e(TAG, "ReflectUtil.callStaticObjectMethod exception", e);
            }
            // Preference work runs off the main thread and nothing waits for it; the 2200 ms sleep
            // is its last step and only delays its end.
            new Thread() {
                public void run() {
                    InternationalCompat.applicationiInit(ApplicationDelegate.this);
                    // On international builds, optimizer cloud scan is switched off again on every
                    // start.
                    if (Build.IS_INTERNATIONAL_BUILD) {
                        Preferences.setOptimizerCloudScanEnable(ApplicationDelegate.this, false);
                    }
                    // Runs while the float-notification flag is false: it enables the status icon
                    // by reflection, then sets the flag so later starts skip this, even if the
                    // reflective call failed.
                    if (!Preferences.isFloatNotificationEnabled(ApplicationDelegate.this)) {
                        try {
                            ReflectUtil.callStaticObjectMethod(Class.forName("miui.util.NotificationFilterHelper"), "enableStatusIcon", new Class[]{Context.class, String.class, Boolean.TYPE}, ApplicationDelegate.this, ApplicationDelegate.this.getPackageName(), Boolean.valueOf(true));
                        } catch (Exception e) {
                            Log.e(ApplicationDelegate.TAG, "ReflectUtil.callStaticObjectMethod exception", e);
                        }
                        Preferences.setFloatNotificationEnabled(ApplicationDelegate.this, true);
                    }
                    try {
                        Thread.sleep(2200);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }.start();
            // Image loader and PreferenceStore are set up synchronously, before onCreate returns.
            initImageLoader(this);
            PreferenceStore.init(this);
            // Handler bound to the looper of the thread running onCreate. After 1500 ms it copies
            // the network-allowed preference into ActivityUtil and asks ActivityUtil for a delayed
            // upload with the value 5000.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ActivityUtil.setAllowNetworking(ApplicationDelegate.this, Preferences.isConnectNetworkAlow());
                    ActivityUtil.delayedUpload(ApplicationDelegate.this, 5000);
                }
            }, 1500L);
            return;
        }
        // Reached only in the "cmsdk" process, which skips all of the set-up above.
        new MoSecurityApplication(this);
    }

    /**
     * Sets up the shared ImageLoader singleton with thread priority 3 and MD5-named disk cache
     * files. The disk cache is 52428800 bytes = 50 x 1024 x 1024 = 50 MiB, and LIFO order makes
     * the newest queued request load first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(52428800);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Returns the name of the running-process entry whose pid equals this process's, or null if
     * the list is null or has no match.
     */
    public String getProcessName() {
        String processName = null;
        List<ActivityManager.RunningAppProcessInfo> appsProcess = ((ActivityManager) getSystemService("activity")).getRunningAppProcesses();
        if (appsProcess == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo procInfo : appsProcess) {
            if (procInfo.pid == pid) {
                processName = procInfo.processName;
                break;
            }
        }
        return processName;
    }
}
