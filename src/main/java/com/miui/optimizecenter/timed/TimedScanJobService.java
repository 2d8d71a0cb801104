/*
 * Runs as a periodic job that scans storage for cleanable items at most once a day, sums the
 * scanner's callbacks into per-category counters, and turns the totals into stored settings and
 * queued notifications. onStartJob checks privacy consent, takes the shared background lock, and
 * starts a scan with a timeout. TimedScanListener fills the counters and, when the scan ends,
 * hands them to a worker that writes settings and queues notifications. finishService then flushes
 * the queue, and finishJob releases the lock and ends the job at most once, whichever of scan end,
 * cancellation or timeout comes first.
 */
package com.miui.optimizecenter.timed;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.miui.fbo.FboPackageBean;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.InstalledAppModel;
import com.miui.optimizecenter.videoclean.VideoCleanSettings;

import com.miui.optimizecenter.cleanoptions.AutoCleanInterval;
import com.miui.optimizecenter.common.notification.NotificationCloudConfig;
import app.clean2.AlteRelJobs;
import app.clean2.TaskExecutor;
import notify.NotificationHelper;
import scan.ScanListener;
import scan.ScanListenerAdapter;
import scan.ScanManager;
import scan.ScanOptions;
import app.scheduler.PendingActionQueue;
import app.settings2.CleanSettings;
import upload.UploadState;
import util.TimeUtils;
import app.util2.DebugLogger;
import app.util2.MiuiPrivacyHelper;
import app.util2.SecurityCenterUtils;
import app.util2.StorageHelper;
import app.util2.StorageHelper.StorageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class TimedScanJobService extends JobService {
    private static final String TAG = "TimedScanJobService";
    /**
     * The same id is used to find an already pending job and to schedule a new one, so
     * rescheduling replaces the job rather than adding a second.
     */
    private static final int SCAN_JOB_ID = 100001;
    private static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    /**
     * After 180,000 ms, which is three minutes, onJobTimeout cancels the scan and ends the job
     * even if no scan callback has arrived.
     */
    private static final int SCAN_TIMEOUT_MS = 180_000;

    private ScanListener scanListener = new TimedScanListener();
    /**
     * This main-thread handler carries only the scan timeout. finishService and onStopJob clear
     * it, so the timeout cannot fire after the job has ended.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Running totals from onTargetScan. The size fields are in bytes; mediaCount, apkSize and
     * adviseDelCount grow by one per matching model.
     */
    private long cacheSize;
    private long tempSize;
    private long normalSize;
    /**
     * Set by startScan. When true, the scan covers a single range and onScanFinished skips
     * aggregation and reporting.
     */
    private boolean lowStorage;
    /**
     * Shared by finishJob and onStopJob so the lock is released, and jobFinished called, at most
     * once per run.
     */
    private volatile boolean finished = false;
    private long apkSize;
    private long obsoleteSize;
    private long videoSize;
    private int mediaCount;
    private long residualSize;
    /**
     * Saved in onStartJob. finishService ends the job only when this is set.
     */
    private JobParameters jobParameters;
    /**
     * Id returned by the scan manager and used to cancel that scan. It stays -1 until startScan
     * runs.
     */
    private int scanId = -1;
    /**
     * Collects notifications during a run. startScan clears it and finishService flushes it.
     */
    private final PendingActionQueue cleanNotifier = new PendingActionQueue();
    private int adviseDelCount;
    private long adSize;
    private long largeFileSize;

    private void finishService() {
        // The flush comes before ending the job so notifications queued by reportScanResult are
        // posted. Clearing the handler drops the pending timeout.
        cleanNotifier.flush(this);
        if (jobParameters != null) {
            finishJob(jobParameters);
            handler.removeCallbacksAndMessages(null);
        }
    }

    private class TimedScanListener extends ScanListenerAdapter {

        /**
         * Folder paths already counted under target 2048. The set keeps folder sizes from being
         * counted twice and later serves as prefixes for skipping nested models.
         */
        private Set scannedPaths = Collections.synchronizedSet(new HashSet());
        /**
         * Models from targets 16, 128 and 256, checked after the scan against the folder paths.
         */
        private List collectedModels = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onScanCanceled() {
            Log.i(TAG, "onScanCanceled");
            // Ends the job without writing results. Anything already queued, such as a low-storage
            // notice, is still flushed.
            finishService();
        }

        @Override
        public void onScanFinished() {
            // Low-storage scans record only the scan time and skip aggregation, settings writes
            // and result reporting.
            if (getLowStorageFlag(TimedScanJobService.this)) {
                Log.i(TAG, "onScanFinished low mermory");
                CleanSettings.getInstance(getApplicationContext())
                        .createEditor()
                        .setLastPlannedScanTime(System.currentTimeMillis())
                        .commit();
                finishService();
            } else {
                List<String> scanned;
                // Each collection is copied and cleared under its own lock. The worker then
                // iterates a private snapshot while late callbacks can still add to the originals.
                synchronized (scannedPaths) {
                    scanned = new ArrayList<>(scannedPaths);
                    scannedPaths.clear();
                }
                List<BaseAppUselessModel> models;
                synchronized (collectedModels) {
                    models = new ArrayList<>(collectedModels);
                    collectedModels.clear();
                }
                // Aggregation, reporting and settings writes run off the callback thread.
                // finishService is called at the end of this runnable, so the job stays open until
                // the work completes.
                TaskExecutor.getInstance().executeOnWorker(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with scanned holding /sdcard/a, a model at /sdcard/a/b is
                        // skipped. A 10-byte model at /sdcard/c adds 10 to cacheSize and its path
                        // is appended, so a later /sdcard/c/d is skipped. The match is a plain
                        // string prefix, so /sdcard/ab also counts as under /sdcard/a.
                        for (BaseAppUselessModel model : models) {
                            // A model without a path cannot be matched and is not counted.
                            if (TextUtils.isEmpty(model.getPath())) continue;
                            boolean skip = false;
                            for (String path : scanned) {
                                if (!TextUtils.isEmpty(path) && model.getPath().startsWith(path)) {
                                    skip = true;
                                    break;
                                }
                            }
                            if (!skip) {
                                // This amounts to adding the model size to the running cache
                                // total.
                                cacheSize = getCacheSize(TimedScanJobService.this) + model.getSize();
                                scanned.add(model.getPath());
                            }
                        }
                        Log.i(TAG, "onScanFinished");
                        Log.i(TAG, "normal filesize :" + getNormalSize(TimedScanJobService.this));
                        // This must run before finishService so the video and general
                        // notifications it queues are included in the flush.
                        reportResultFromListener(TimedScanJobService.this);
                        // These setters act on the settings object directly. The planned values
                        // and scan time below go through one editor and are committed together.
                        CleanSettings settings = CleanSettings.getInstance(getApplicationContext());
                        settings.setNormalGarbage(getNormalSize(TimedScanJobService.this));
                        settings.setSelmeVioGarbage(getCacheSize(TimedScanJobService.this));
                        settings.setNotUsedAppCount(getMediaCount(TimedScanJobService.this));
                        settings.setInstalledAppCount(getApkSize(TimedScanJobService.this));
                        settings.setMultiVideoGarbage(getVideoSize(TimedScanJobService.this));
                        settings.setWechatGarbage(getLargeFileSize(TimedScanJobService.this));
                        settings.setQqGarbage(getResidualSize(TimedScanJobService.this));

                        CleanSettings.SettingsEditor editor = settings.createEditor();
                        editor.setLastPlannedScanTime(System.currentTimeMillis());
                        editor.setPlannedSelmeVioItemSize(getCacheSize(TimedScanJobService.this));
                        editor.setPlannedWeChatItemSize(getLargeFileSize(TimedScanJobService.this));
                        editor.setPlannedQqItemSize(getResidualSize(TimedScanJobService.this));
                        editor.setPlannedNotUsedAppCount(getMediaCount(TimedScanJobService.this));
                        editor.setPlannedVideoItemSize(getVideoSize(TimedScanJobService.this));
                        editor.commit();
                        // Called only after the commit, so the results are written before the job
                        // ends.
                        finishService();
                    }
                });
            }
        }

        @Override
        public void onScanStarted() {
            Log.i(TAG, "onScanStarted");
        }

        @Override
        public void onTargetScan(int target, String name, BaseAppUselessModel model) {
            // A null model adds nothing to any counter.
            if (model == null) {
                return;
            }
            // Each case adds to one or more counters; targets not listed are ignored.
            switch (target) {
                // Targets 1, 2, 4 and 8 count toward normalSize only when the model is marked
                // advise-delete. They are not kept for the later path check.
                case 1:
                case 2:
                case 4:
                case 8:
                    if (model.isAdviseDel()) {
                        normalSize += model.getSize();
                    }
                    break;
                // Works like the cases above, but also counts advise-delete models and keeps every
                // model for the path check.
                case 16:
                    if (model.isAdviseDel()) {
                        normalSize += model.getSize();
                        adviseDelCount++;
                    }
                    collectedModels.add(model);
                    break;
                case 128:
                    collectedModels.add(model);
                    break;
                case 256:
                    adSize += model.getSize();
                    collectedModels.add(model);
                    break;
                case 512:
                    // Counts installed apps into apkSize, and into mediaCount when last use was
                    // more than 30 days ago. Other model types are ignored.
                    if (model instanceof InstalledAppModel) {
                        InstalledAppModel appModel = (InstalledAppModel) model;
                        if (TimeUtils.daysSince(appModel.getLastUsedTime()) > 30) {
                            mediaCount++;
                        }
                        apkSize++;
                    }
                    break;
                case 2048:
                    // 文件夹去重
                    if (this.scannedPaths.add(model.getPath())) {
                        cacheSize += model.getSize();
                    }
                    break;
                case 8192:
                    if (model.isAdviseDel()) {
                        largeFileSize += model.getSize();
                    }
                    break;
                case 16384:
                    // Advise-delete models also add to residualSize, while every model adds to
                    // obsoleteSize.
                    if (model.isAdviseDel()) {
                        residualSize += model.getSize();
                    }
                    obsoleteSize += model.getSize();
                    break;
                case 32768:
                    obsoleteSize += model.getSize();
                    break;
                case 65536:
                    tempSize += model.getSize();
                    break;
                case 262144:
                    videoSize += model.getSize();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        // Without privacy consent the job ends at once, with no upload, RAM check or scan.
        if (!MiuiPrivacyHelper.isPrivacyAllowed(Application.getInstance())) {
            Log.i(TAG, "Network not allow .");
            return false;
        }
        // Stored before any path that may later reach finishJob or finishService.
        jobParameters = params;
        reportStorageState();
        // On Android 9 and later the package list upload runs on a worker. The busy flag skips it
        // while another upload runs, and the finally resets the flag even when the upload throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TaskExecutor.getInstance().executeOnWorker(new Runnable() {
                @Override
                public void run() {
                    if (UploadState.isBusy()) {
                        return;
                    }
                    UploadState.setBusy(true);
                    try {
                        FboPackageBean.getInstance().upLoadPackageList();
                    } finally {
                        UploadState.setBusy(false);
                    }
                }
            });
        }

        // The RAM check runs on every start that passes the consent check, whether or not a scan
        // follows.
        new RamChecker.RamCheckTask(this).schedule();

        if (isScanIntervalElapsed()) {
            // The shared lock keeps this scan from overlapping other background work. If it cannot
            // be taken, the job returns false without holding the lock.
            if (!AlteRelJobs.tryAcquire()) {
                Log.w(TAG, "Another background scan is in progress, skip this round.");
                return false;
            }
            // The scan time is written before the scan starts, so a restart within a day skips the
            // scan even if this run is cut short.
            CleanSettings.getInstance(getApplicationContext())
                    .createEditor()
                    .setLastPlannedScanTime(System.currentTimeMillis())
                    .commitAsync();
            startScan();
            // Returning true tells the system that work continues. jobFinished must come later
            // through finishJob, which is reached by scan end, cancellation or this timeout.
            handler.postDelayed(() -> onJobTimeout(), SCAN_TIMEOUT_MS);
            return true;
        } else {
            Log.i(TAG, "time interval not enough, no need to scan skip .");
            return false;
        }
    }

    private void onJobTimeout() {
        Log.w(TAG, "Job timeout! Forcing jobFinished.");
        // The id is read on the main thread before the hand-off, so the worker cancels the scan
        // that was current at timeout.
        final int sid = scanId;
        TaskExecutor.getInstance().execute(() -> {
            try {
                ScanManager.getInstance(Application.getInstance()).cancelScan(sid);
            } catch (Throwable t) {
                Log.e(TAG, "cancelScan failed", t);
            }
        });
        // Ends the job right away instead of waiting for onScanCanceled. The finished flag then
        // makes any later finishJob call do nothing.
        finishJob(jobParameters);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i(TAG, "onStopJob, async cancel scan.");
        // The scan is cancelled off the main thread and the lock is released if still held.
        // jobFinished is not called because the system is stopping the job, and returning false
        // asks for no retry of this run.
        final int sid = scanId;
        TaskExecutor.getInstance().execute(() -> {
            try {
                ScanManager.getInstance(Application.getInstance()).cancelScan(sid);
            } catch (Throwable t) {
                Log.e(TAG, "cancelScan failed", t);
            }
        });
        // Drops the pending timeout so it cannot run after the stop.
        handler.removeCallbacksAndMessages(null);
        synchronized (this) {
            if (!finished) {
                finished = true;
                AlteRelJobs.releaseCleanManager();
            }
        }
        return false;
    }

    /**
     * Registers a daily periodic job that needs the device idle and persists across reboots. If a
     * pending job with this id already has a one-day interval, nothing changes. Otherwise it is
     * scheduled, including when no job is pending and time stays 0.
     */
    public static void scheduleScanJob(Context context) {
        JobScheduler js =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Without a scheduler service, nothing can be scheduled.
        if (js == null) {
            return;
        }
        CleanSettings settings = CleanSettings.getInstance(context);
        long time = 0;
        List<JobInfo> parameters = js.getAllPendingJobs();
        if (parameters != null) {
            for (JobInfo info : parameters) {
                if (info.getId() == SCAN_JOB_ID) {
                    time = info.getIntervalMillis();
                }
            }
        }
        long ONE_DAY = ONE_DAY_MILLIS;
        if (time != ONE_DAY) {
            int code =
                    js.schedule(
                            new JobInfo.Builder(
                                    SCAN_JOB_ID,
                                    new ComponentName(context, TimedScanJobService.class))
                                    .setPeriodic(ONE_DAY)
                                    .setPersisted(true)
                                    .setRequiresDeviceIdle(true)
                                    .build());
            Log.i(TAG, "schedule scan job: code :" + code);
            settings.createEditor().setLastPlannedScanTime(System.currentTimeMillis());
        } else {
            Log.i(TAG, "no need to change this job");
        }
    }

    /**
     * 显示一般清理通知
     */
    private void showGarbageNotification() {
        // Queues the primary notification only when the alert switch is on and the user interval
        // since the last notice has passed. Example: 3 days means at least 259,200,000 ms. These
        // are the values the settings screen shows and writes.
        com.miui.optimizecenter.settings2.CleanSettings settings = com.miui.optimizecenter.settings2.CleanSettings.getInstance(this);

        if (!settings.isCleanAlertEnabled()) {
            Log.i(TAG, "Notification clean switch closed");
            return;
        }

        long lastNotifyTime = settings.getLastNotificationTime();
        AutoCleanInterval cleanupTime = settings.getCleanupTimeInterval();
        Log.d(TAG, "user set cleanupTime:" + cleanupTime.getDays());

        // 起码要间隔一段时间才检查
        if (System.currentTimeMillis() - lastNotifyTime
                < cleanupTime.getDays() * ONE_DAY_MILLIS) {
            Log.i(TAG, "Notification clean settings interval time not met~");
            return;
        }

        Log.d(TAG, "user set cleanupSize:" + getCleanupSizeThreshold());
        // The comparison is strictly greater. With a 100,000,000-byte threshold, exactly
        // 100,000,000 bytes of garbage resets the stored flag to 0 instead of queuing a notice.
        if (normalSize > getCleanupSizeThreshold()) {
            Log.i(TAG, "Show clean notification~ ");
            settings.setGarbageDangerIn(true, normalSize);

            cleanNotifier.addPrimary(normalSize);
        } else {
            //清零
            settings.setGeneralCleanNotify(false, 0);
            Log.i(TAG, "Notification clean garbage size not met~");
        }
    }

    private long getCleanupSizeThreshold() {
        // The threshold comes from the user's notify-size setting, in bytes.
        return com.miui.optimizecenter.settings2.CleanSettings.getInstance(this).getTimedAutoScanNotifySize().getBytes();
    }

    /**
     * 显示视频清理通知
     */
    private void showVideoNotification() {
        VideoCleanSettings videoCleanSettings = VideoCleanSettings.getInstance();
        CleanSettings cleanSetting = CleanSettings.getInstance(TimedScanJobService.this);
        boolean videoSendEnable = cleanSetting.isVideoCleanAlertOn();
        Log.d(TAG, "videoSendEnable:" + videoSendEnable);
        Log.d(TAG, "multiVideoSize:" + videoSize);
        Log.d(TAG, "RemindSize:" + videoCleanSettings.getSizeThreshold());
        // Both the switch and a size at or above the threshold are needed before the interval is
        // even checked.
        if (videoSendEnable && videoSize >= videoCleanSettings.getSizeThreshold()) {
            long curTime = System.currentTimeMillis();
            long lastNotifyTime = videoCleanSettings.getLastNotifyTime();

            // The interval is stored in days. For example, 7 days needs at least 604,800,000 ms
            // since the last video notice.
            if (curTime - lastNotifyTime < videoCleanSettings.getIntervalValue() * ONE_DAY_MILLIS) {
                Log.i(TAG, "Notification video clean time not met ~");
                return;
            }
            cleanNotifier.addTertiary(videoSize);
        } else {
            Log.i(TAG, "Notification video clean size not met ~");
        }
    }

    private boolean shouldScanLowStorage() {
        // Runs the low-storage check, which may also queue its notification as a side effect.
        return checkLowStorage();
    }

    /**
     * 检查低存储
     */
    private boolean checkLowStorage() {
        // Free space on the data partition is compared with a cloud-configured threshold
        // multiplied by 1,000,000. For example, a config value of 500 gives 500,000,000 bytes.
        StorageInfo fsi = StorageHelper.getPathStorageInfo(Environment.getDataDirectory().getPath());
        long thresholdValue = NotificationCloudConfig.getNotificationConfig(1010).getThresholdSize() * 1000000L;
        DebugLogger.logInfo(TAG, "Notification check low storage : " + fsi.free);

        // Free space at or below the threshold counts as low. True is returned even if the
        // notification is then suppressed by the switch or interval.
        if (fsi.free <= thresholdValue) {
            showLowStorageNotification(thresholdValue);
            return true;
        }
        return false;
    }

    /**
     * 显示低存储通知
     */
    private void showLowStorageNotification(long threshold) {
        com.miui.optimizecenter.settings2.CleanSettings settings = com.miui.optimizecenter.settings2.CleanSettings.getInstance(this);

        if (!settings.isCleanAlertEnabled()) {
            Log.i(TAG, "Notification low storage switch closed");
            return;
        }

        long curTime = System.currentTimeMillis();
        long lastNotifyTime = settings.getLastLowSpaceNotificationTime();
        // A low-storage notice needs more than 259,200,000 ms, three days, since the last one.
        // Exactly three days is not enough.
        long interval = 3 * ONE_DAY_MILLIS;
        if (curTime - lastNotifyTime > interval) {

        } else {
            Log.i(TAG, "Notification low storage time not met");
            return;
        }
        Log.i(TAG, "Show low memory notification~ ");
        // The threshold, not the measured free space, is queued as the secondary notification's
        // value.
        cleanNotifier.addSecondary(threshold);
    }

    private void reportScanResult() {
        HashMap<String, String> params = new HashMap<>();
        // The bucket label for normalSize is sent with the timed scan event.
        params.put("size", getSizeRangeLabel(normalSize));
        AlteRelStatHelper.recordCountEvent("main", "timed_scan", params);
        showVideoNotification();
        showGarbageNotification();
        if (SecurityCenterUtils.isSecurityCenterCompatible(this)) {
            NotificationHelper.showCleanNotification(this, normalSize);
        }
    }

    private void reportStorageState() {
        // Storage stats run on the executor so onStartJob does not wait on the file system query.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "report state");
                StorageInfo fsi = StorageHelper.getPathStorageInfo(Environment.getDataDirectory().getPath());
                AlteRelStatHelper.StorageStat.trackStorageStat(StorageHelper.roundSize(fsi.total), fsi.free);
            }
        });
    }

    /**
     * Uses the same monitor as the block in onStopJob, so a timeout, scan end and stop cannot
     * release the lock twice.
     */
    private synchronized void finishJob(JobParameters params) {
        if (!finished) {
            finished = true;
            AlteRelJobs.releaseCleanManager();
            jobFinished(params, false);
        }
    }

    private boolean isScanIntervalElapsed() {
        CleanSettings settings = CleanSettings.getInstance(this);
        // A stored time in the future gives a negative difference, so scans are skipped until the
        // clock passes it by more than a day.
        long interval = System.currentTimeMillis() - settings.getLastPlannedScanTime();
        // Strictly more than 86,400,000 ms must have passed.
        return interval > ONE_DAY_MILLIS;
    }

    /**
     * 获取范围标签
     */
    private String getSizeRangeLabel(long size) {
        // Uses decimal megabytes. Example: 120,000,000 bytes is not under 100,000,000 but is under
        // 150,000,000, giving "101-150".
        if (size < 50 * 1000 * 1000L) {
            return "50-";
        } else if (size < 100 * 1000 * 1000L) {
            return "51-100";
        } else if (size < 150 * 1000 * 1000L) {
            return "101-150";
        } else if (size < 250 * 1000 * 1000L) {
            return "151-250";
        } else {
            return "250+";
        }
    }

    static void reportResultFromListener(TimedScanJobService service) {
        service.reportScanResult();
    }

    static void finishServiceFromListener(TimedScanJobService service) {
        service.finishService();
    }

    /**
     * Static readers used by the listener's worker to pull a service's counters into settings.
     */
    static long getCacheSize(TimedScanJobService service) {
        return service.cacheSize;
    }

    static long getTempSize(TimedScanJobService service) {
        return service.tempSize;
    }

    static long getApkSize(TimedScanJobService service) {
        return service.apkSize;
    }

    static boolean getLowStorageFlag(TimedScanJobService service) {
        return service.lowStorage;
    }

    static long getObsoleteSize(TimedScanJobService service) {
        return service.obsoleteSize;
    }

    static long getVideoSize(TimedScanJobService service) {
        return service.videoSize;
    }

    static long getNormalSize(TimedScanJobService service) {
        return service.normalSize;
    }

    static int getMediaCount(TimedScanJobService service) {
        return service.mediaCount;
    }

    static long getResidualSize(TimedScanJobService service) {
        return service.residualSize;
    }

    static int getAdviseDelCount(TimedScanJobService service) {
        return service.adviseDelCount;
    }

    static long getAdSize(TimedScanJobService service) {
        return service.adSize;
    }

    static long getLargeFileSize(TimedScanJobService service) {
        return service.largeFileSize;
    }

    /**
     * Each setter replaces a counter outright, without locking.
     */
    static void setCacheSize(TimedScanJobService service, long value) {
        service.cacheSize = value;
    }

    static void setTempSize(TimedScanJobService service, long value) {
        service.tempSize = value;
    }

    static void setApkSize(TimedScanJobService service, long value) {
        service.apkSize = value;
    }

    static void setObsoleteSize(TimedScanJobService service, long value) {
        service.obsoleteSize = value;
    }

    static void setVideoSize(TimedScanJobService service, long value) {
        service.videoSize = value;
    }

    static void setNormalSize(TimedScanJobService service, long value) {
        service.normalSize = value;
    }

    static void setMediaCount(TimedScanJobService service, int value) {
        service.mediaCount = value;
    }

    static void setResidualSize(TimedScanJobService service, long value) {
        service.residualSize = value;
    }

    static void setAdviseDelCount(TimedScanJobService service, int value) {
        service.adviseDelCount = value;
    }

    static void setAdSize(TimedScanJobService service, long value) {
        service.adSize = value;
    }

    static void setLargeFileSize(TimedScanJobService service, long value) {
        service.largeFileSize = value;
    }

    private void startScan() {
        Log.i(TAG, "startScan");
        // 开始扫描
        cleanNotifier.clearQueue();
        ScanOptions request = new ScanOptions();
        // The low-storage check runs first and may queue its own notification. Its result picks
        // the scan ranges.
        lowStorage = shouldScanLowStorage();

        if (lowStorage) {
            // In low storage, only range 16 is scanned, in advanced mode.
            request.addRange(16, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            Log.i(TAG, "Service start scanning low space");
        } else {
            request.addRange(4, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            request.addRange(1024, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            request.addRange(1, ScanOptions.ScanRange.SCAN_RANGE_COMMON);
            request.addRange(8, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            request.addRange(16, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            request.addRange(2, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            request.addRange(2048, ScanOptions.ScanRange.SCAN_RANGE_COMMON);
            request.addRange(128, ScanOptions.ScanRange.SCAN_RANGE_COMMON);
            request.addRange(256, ScanOptions.ScanRange.SCAN_RANGE_COMMON);
            request.addRange(512, ScanOptions.ScanRange.SCAN_RANGE_COMMON);
            request.addRange(262144, ScanOptions.ScanRange.SCAN_RANGE_COMMON);
            request.addRange(32768, ScanOptions.ScanRange.SCAN_RANGE_COMMON);
            request.addRange(65536, ScanOptions.ScanRange.SCAN_RANGE_COMMON);
            Log.i(TAG, "Service start scanning");
        }
        // Passing the listener routes the callbacks into this service's counters. The returned id
        // is the one cancelScan uses later.
        this.scanId = ScanManager.getInstance(Application.getInstance())
                .startScanInternal(request, scanListener, false);
    }
}
