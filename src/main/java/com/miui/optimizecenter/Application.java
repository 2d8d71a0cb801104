/*
 * Sets up the process-wide clean engines, statistics, background jobs and crash handling, and
 * watches activity lifecycles to track foreground state. attachBaseContext publishes the singleton
 * and registers the lifecycle tracker; onCreate then injects the engine context and hands cache
 * setup and delayed background work to TaskExecutor. The tracker counts created and started
 * activities. The first created activity turns the front scene on, and the last destroyed one
 * turns it off. When the last started activity stops, an idle engine release is scheduled for 30
 * seconds later, and it is cancelled if any activity starts again first. Per-action counts for the
 * two deep-clean launch actions are kept in a static map that other classes read through
 * getActiveCount.
 */
package com.miui.optimizecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galrator.common.GalraTorContext;
import com.ixvatra.security.MoSecurityApplication;
import com.miui.dfc.DFCManager;
import com.miui.dfc.DfcNativeServiceManager;
import com.miui.dfc.service.DFCJobService;
import com.miui.optimizecenter.analytics.AbTestStatWrapper;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.analytics.StatWrapper;
import com.miui.optimizecenter.cloudcontrol.CloudControlSyncJobService;
import com.miui.optimizecenter.common.appcache.AppCacheManager;
import com.miui.optimizecenter.common.DisclaimerUtils;
import com.miui.optimizecenter.information.AppChangeManager;
import com.miui.optimizecenter.manager.engine.tencent.TencentEngine;
import com.miui.optimizecenter.timed.AppDelayJobService;
import com.miui.optimizecenter.timed.TimedScanJobService;
import com.miui.optimizecenter.timed.TimedUpdateCleanUpDbJobService;
import com.miui.storage.AppStorageManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import miui.dfc.Identity;
import miuix.autodensity.l_2;

import app.util2.ActivityUtils;
import app.util2.AppStartStats;
import app.util2.AlteRelLogger;
import app.util2.DeviceBuild;
import app.util2.PackageUtils;
import app.util2.ReflectionUtils;
import app.util2.ScreenUtils;

import app.settings2.CleanSettings;

import app.clean2.DeviceIdConfig;
import app.clean2.ForegroundTracker;
import app.clean2.TaskExecutor;

public class Application extends l_2 {
    /**
     * Assigned in attachBaseContext, so it is null until then and set before onCreate;
     * configureNotificationIcon reads the package name through it.
     */
    public static Application instance;
    /**
     * Keyed by intent action; changed only by updateSelmeVioCount from the activity lifecycle
     * callbacks.
     */
    private static final HashMap<String, Integer> activeCounts = new HashMap<>();

    /**
     * Captured at construction, before setupComponents installs its own handler, so the wrapper
     * can delegate to whatever handler was installed earlier.
     */
    private final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 30 s after the app goes to the background. It hands the release to TaskExecutor so
     * the engine is not released on the main thread, and it catches every Throwable so a failed
     * release is only logged.
     */
    private final Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            Log.i("AppCleanerTag", "app in background > 30s, forceReleaseCleanManagerIfIdle");
            TaskExecutor.getInstance().execute(() ->
            {
                try {
                    TencentEngine.forceReleaseCleanManagerIfIdle();
                } catch (Throwable e) {
                    Log.e("AppCleanerTag", "forceReleaseCleanManagerIfIdle failed", e);
                }
            });
        }
    };

    /**
     * Returns 0 for an action never recorded. Only the two deep-clean actions counted in
     * updateSelmeVioCount are ever stored.
     */
    public static int getActiveCount(String action) {
        Integer count = activeCounts.get(action);
        return count == null ? 0 : count;
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * Called by binder entry points before they use the clean engines, whose context onCreate
     * injects.
     */
    public static void ensureInitialized() {
        GalraTorContext.initEngine();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Registering here, before onCreate, means the tracker is in place before any activity can
        // be created.
        instance = this;
        registerLifecycleCallbacks();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The stat helper and the engine context are set up before MoSecurityApplication is
        // constructed and before any background task runs.
        setupComponents();
        AlteRelLogger.init(getApplicationContext());
        // The clean SDK's engine application, which the bound clean service reads (created for the
        // "cmsdk" process in another version; this manifest runs that service in the app's process).
        new MoSecurityApplication(this);
    }

    private void setupComponents() {
        AlteRelStatHelper.initialize(this);

        // Both submitted tasks and ensureInitialized's initEngine run after this injection,
        // because they are queued or called only once it has returned.
        GalraTorContext.inject(this, new DeviceIdConfig(this));
        TaskExecutor.getInstance().execute(this::initAppCache);
        TaskExecutor.getInstance().execute(this::startBackgroundInit);
        // Exceptions from threads whose names start with "WM." are logged and swallowed, so they
        // do not reach the earlier handler. Every other exception goes to the earlier handler;
        // when there was none, nothing more is done with it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread force, Throwable t) {
                if (force.getName() != null && force.getName().startsWith("WM.")) {
                    Log.e("WorkManager", "WorkManager exception: " + t.getMessage());
                    return;
                }
                if (defaultExceptionHandler != null) {
                    defaultExceptionHandler.uncaughtException(force, t);
                }
            }
        });
    }

    private void registerLifecycleCallbacks() {
        this.registerActivityLifecycleCallbacks(new ForegroundTracker() {

            //整个app Activity计算计数器，onCreate+1，onDestroy-1
            int createdCount;
            // True only until the first activity is created in this process, so
            // scheduleStartupTasks runs once per process.
            boolean firstStart = true;
            // Counts activities between onActivityStarted and onActivityStopped; the release timer
            // runs only while it is 0.
            int resumedCount;
            // Activities created in freeform mode, allocated lazily. The next activity created
            // outside freeform finishes every pending one that is still alive and drops the set.
            Set<Activity> pendingActivities;

            @Override
            protected void onFirstActivityStarted() {
                updateStatisticsState();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                //第一个Activity被创建才开启前台
                if (createdCount == 0) {
                    DFCManager.getInstance().setFrontScene(true);
                    if (DFCManager.getInstance().isSupportDFC()) {
                        DfcNativeServiceManager.getInstance().registerIdentity(Identity.USER);
                    }
                }
                createdCount++;
                updateSelmeVioCount(activity, true);

                if (ScreenUtils.isFreeformMode(activity)) {
                    if (pendingActivities == null) {
                        pendingActivities = new HashSet<>();
                    }
                    pendingActivities.add(activity);
                } else if (pendingActivities != null) {
                    for (Activity pending : pendingActivities) {
                        if (ActivityUtils.isActivityAlive(pending)) {
                            pending.finish();
                        }
                    }
                    pendingActivities.clear();
                    pendingActivities = null;
                }

                if (firstStart) {
                    firstStart = false;
                    scheduleStartupTasks();
                }

                AlteRelStatHelper.Common.setTrackIdByIntent(activity.getIntent());
                AlteRelStatHelper.Common.setAppSource(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                //所有Activity都被销毁时，关闭前台
                if (--createdCount == 0) {
                    if(DFCManager.getInstance().isSupportDFC()) {
                        DFCManager.getInstance().setFrontScene(false);
                        DfcNativeServiceManager.getInstance().releaseIdentity(Identity.USER);
                    }
                    DisclaimerUtils.markAgreed();
                }
                updateSelmeVioCount(activity, false);
                if (pendingActivities != null) {
                    pendingActivities.remove(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                // Pre-increment: only the transition from 0 to 1 started activities cancels a
                // pending release.
                if (++resumedCount == 1) {
                    mainHandler.removeCallbacks(releaseTask);// 回到前台，停止定时器
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                // With two started activities, stopping one leaves 1 and nothing is posted; only
                // the stop that reaches 0 arms the timer.
                if (--resumedCount == 0) {
                    // 进入后台
                    mainHandler.removeCallbacks(releaseTask); // 避免重复postDelayed
                    mainHandler.postDelayed(releaseTask, 30_000); // 30s 之后执行
                }
            }
        });
    }

    /**
     * Refreshes whether both stat wrappers may report; the tracker calls it on the first activity
     * start.
     */
    public static void updateStatisticsState() {
        StatWrapper.updateStatisticEnabled();
        AbTestStatWrapper.updateStatisticEnabled();
    }

    private void configureNotificationIcon() {
        CleanSettings appSettings = CleanSettings.getInstance(this);
        // Runs only while the setting is off. The setting is then written as true even if the
        // reflective call failed, so later launches skip this block.
        if (!appSettings.isFloatNotificationEnabled()) {
            String _methodname = "enableStatusIcon";
            Class<?>[] _pars = new Class[]{Context.class, String.class, boolean.class};
            try {
                Class<?> clazz = Class.forName("miui.util.NotificationFilterHelper");
                ReflectionUtils.invokeStaticDeclaredMethod(clazz, _methodname, _pars, this, Application.getInstance().getPackageName(), true);
            } catch (Exception e) {
                Log.e("AppCleanerTag", "ReflectUtil.callStaticObjectMethod exception", e);
            }
            appSettings.createEditor().setFloatNotificationEnabled(true).apply();
        }
    }

    private void configureJobServices() {
        try {
            TimedScanJobService.scheduleScanJob(this);
            TimedUpdateCleanUpDbJobService.scheduleUpdateJob(this);
            CloudControlSyncJobService.scheduleSyncJob(this);
            // The delay job is scheduled only on non-international builds where at least one of
            // the two listed packages is installed.
            if (!DeviceBuild.isInternationalBuild()
                    && (PackageUtils.isPackageInstalled(this, "com.tencent.mm")
                    || PackageUtils.isPackageInstalled(this, "com.tencent.mobileqq"))) {
                AppDelayJobService.scheduleDelayJob(this);
            }
            if (DFCManager.getInstance().isSupportDFC()) {
                //启动后台DFC任务
                DFCJobService.setSchedule(this);
            }
        } catch (Throwable e) {
            // One try covers every schedule call, so if an earlier call throws, the ones after it
            // are not scheduled.
            Log.e("AppCleanerTag", "configJobServices error:" + e.getLocalizedMessage());
        }
    }

    private void initAppCache() {
        // Every Throwable is swallowed, so a cache failure never reaches the uncaught handler.
        try {
            AppChangeManager.init(this);
            AppCacheManager.getInstance(this).initCache();
        } catch (Throwable ignore) {
        }
    }

    private void startBackgroundInit() {
        try {
            // Waits 2 s before reporting. An interruption or a report failure skips only the
            // report, because the three calls below are outside the try.
            Thread.sleep(2000);
            AppStorageManager.reportTopInstalledApps();
        } catch (Throwable ignore) {
        }

        configureNotificationIcon();
        configureJobServices();
        AppStartStats.reportAppStartVersion();
    }

    void scheduleStartupTasks() {
        // Queued with submit rather than execute; the returned future is not kept.
        TaskExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                AppStartStats.reportAppStartDaily();
            }
        });
    }

    void updateSelmeVioCount(Activity activity, boolean increase) {
        Intent intent = activity.getIntent();
        // Activities without an intent are not counted.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("miui.intent.action.GARBAGE_SELMEVIO_QQ".equals(action) || "miui.intent.action.GARBAGE_SELMEVIO_WECHAT".equals(action)) {
            Integer count = activeCounts.get(action);
            // A first record stores 1 whatever the direction. Two creations followed by one
            // destruction give 1, then 2, then 1.
            activeCounts.put(action, count != null ? (increase ? count + 1 : count - 1) : 1);
        }
    }
}
