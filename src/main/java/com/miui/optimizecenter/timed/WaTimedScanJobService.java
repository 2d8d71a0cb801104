/*
 * Periodic job that scans Whatsapp data on international builds and posts a notification when
 * cleanable trash exceeds a size threshold the user sets. onStartJob stops early unless the build
 * is international, Whatsapp is installed and the configured interval has passed since the last
 * auto scan. Otherwise it starts a scan on engine range 32768 and keeps the job open. ScanCallback
 * adds the sizes of advised-delete items into scannedSize; when the scan finishes it hands off to
 * WhatsappScanFinishTask, which decides on a notification and ends the job. The static scheduling
 * methods install, replace or cancel periodic job 100005 according to the auto-alert setting.
 */
package com.miui.optimizecenter.timed;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.cleanoptions.AutoCleanInterval;
import com.miui.optimizecenter.cleanoptions.CacheSizeLimit;
import com.miui.optimizecenter.common.notification.NotificationHelper2;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.WhatsappSetting;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.scan2.ScanListener;
import com.miui.optimizecenter.scan2.ScanListenerAdapter;
import com.miui.optimizecenter.scan2.ScanManager;
import com.miui.optimizecenter.scan2.ScanRequest;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.PackageUtils;
import com.miui.optimizecenter.util.SystemInfo;

import java.util.List;

public class WaTimedScanJobService extends JobService {
    static  final String TAG = WaTimedScanJobService.class.getSimpleName();

    /**
     * Running total of the advised-delete item sizes from the scan, read by shouldNotify,
     * notifyTrashSize and WhatsappScanFinishTask.
     */
    long scannedSize; // whatsapp trash size
    private ScanListener scanCallback = new ScanCallback();
    /**
     * Saved in onStartJob so the scan callbacks and the finish task can end the job later.
     */
    JobParameters jobParams;


    /**
     * A cancelled scan ends the job at once, while a finished scan passes the notification check
     * to TaskExecutor.executeLight, and that task ends the job.
     */
    class ScanCallback extends ScanListenerAdapter {
        final WaTimedScanJobService service = WaTimedScanJobService.this;

        private ScanCallback() {
        }

        @Override
        public void onScanCanceled() {
            Log.i(TAG, "app Scan canceled");
            jobFinished(jobParams, false);
        }

        @Override
        public void onScanFinished() {
            Log.i(TAG, "app Scan finished");
            TaskExecutor.getInstance().executeLight(new WhatsappScanFinishTask(this));
        }
        @Override
        public void onScanStarted() {
            Log.i(TAG, "app Scan started");
        }

        @Override
        public void onTargetScan(int packageRange, String recommend, BaseAppUselessModel cleanModel) {
            // Only non-null items from range 32768 that are marked advised-delete are counted; for
            // example, a 10 MB advised item and a 5 MB non-advised item give 10 MB.
            if (null != cleanModel
                    && packageRange == 32768
                    && cleanModel.isAdviseDel()) {
                scannedSize += cleanModel.getSize();
            }
        }
    }

    /**
     * Returns whether this service should post its own notification, and stores the notify state
     * in CleanSettings on every branch. Above the threshold, if PackageUtils reports the security
     * center version as supported, notification 5000 is cancelled, the flag is stored with the
     * size, and false is returned. Otherwise the flag is cleared and the Whatsapp auto-alert
     * setting decides.
     */
    private boolean shouldNotify() {
        CleanSettings settings = CleanSettings.getInstance(this);
        // The comparison is strict, so a size exactly equal to the threshold does not trigger a
        // notification.
        if (scannedSize > getNotifySizeThreshold()) {
            if (PackageUtils.isSecurityCenterVersionSupported(Application.getInstance().getApplicationContext())) {
                AndroidUtils.cancelNotification(Application.getInstance().getApplicationContext(), 5000);
                settings.setWhatsappCleanNotify(true, scannedSize);
                return false;
            } else {
                settings.setWhatsappCleanNotify(false, 0);
                WhatsappSetting setting = WhatsappSetting.getInstance(this);
                return setting.isAutoAlertEnabled();
            }
        } else {
            settings.setWhatsappCleanNotify(false, 0);
            return false;
        }
    }

    /**
     * Compares the time since the last auto scan with the interval in days; for example, a 3-day
     * interval needs more than 259,200,000 ms to have passed.
     */
    private boolean isScanIntervalElapsed() {
        WhatsappSetting whatsappSetting = WhatsappSetting.getInstance(this);
        long timePassed = System.currentTimeMillis() - whatsappSetting.getLastAutoScanTime();
        long interval = whatsappSetting.getTimedAutoScanInterval().getDays() * AlarmManager.INTERVAL_DAY;
        return timePassed > interval;
    }

    final void checkAndNotify() {
        if (shouldNotify()) {
            notifyTrashSize();
        }
    }

    /**
     * 显示通知
     */
    private void notifyTrashSize() {
        NotificationHelper2.showWhatsappCleanNotification(this, scannedSize);
        AlteRelStatHelper.recordCountEvent("whatsapp", "size_notificaiton");
    }

    private void startScan() {
        Log.i(TAG, "startScan");
        ScanRequest request = new ScanRequest();
        request.addEngineRange(32768, ScanRequest.ScanRange.SCAN_RANGE_ADVANCED); // whatsapp

        // Results come back through scanCallback, whose finish or cancel handler ends the job.
        ScanManager.getInstance(this).startScan(request, scanCallback);

        Log.i(TAG, "Service start scanning");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        jobParams = params;
        // Returning false tells JobScheduler no work is pending, so this path needs no jobFinished
        // call; the one log message covers both reasons for skipping.
        if (!isWhatsappScanAllowed() || !isScanIntervalElapsed()) {
            Log.i(TAG, "time interval not enough, no need to scan skip .");
            return false;
        }
        startScan();
        // Returning true keeps the job open until a callback calls jobFinished.
        return true;
    }

    /**
     * Returning false asks JobScheduler not to reschedule the stopped run; the scan itself is not
     * cancelled here.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // 不要求重新执行
        return false;
    }

    /**
     * 返回whatsapp通知垃圾尺寸门槛
     */
    private long getNotifySizeThreshold() {
        WhatsappSetting whatsappSetting = WhatsappSetting.getInstance(this);
        CacheSizeLimit notifyLimit = whatsappSetting.getTimedAutoScanNotifySize();
        // A null notify limit gives a threshold of 0, so any positive scanned size is above it.
        if (null != notifyLimit) {
            return notifyLimit.getBytes();
        }
        return 0;
    }

    /**
     * 返回Whatsapp扫描功能是否可用
     */
    private boolean isWhatsappScanAllowed() {
        // 是国际板并且Whatsapp安装了
        return SystemInfo.isInternationalBuild() && PackageUtils.isPackageInstalled(this, "com.whatsapp");
    }

    /**
     * Schedules using the interval currently saved in WhatsappSetting.
     */
    public static void scheduleAutoScan(Context context) {
        WhatsappSetting whatsappSetting = WhatsappSetting.getInstance(context);
        scheduleAutoScanWithInterval(context, whatsappSetting.getTimedAutoScanInterval());
    }

    /**
     * Keeps periodic job 100005 in line with the setting. With auto alert off the job is
     * cancelled; with it on, the job is scheduled only when no pending job with that id already
     * has the same period.
     */
    public static void scheduleAutoScanWithInterval(Context context, AutoCleanInterval interval) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Without a JobScheduler service nothing is scheduled or cancelled.
        if (null == js) {
            return;
        }
        WhatsappSetting whatsappSetting = WhatsappSetting.getInstance(context);
        boolean autoUpdate = whatsappSetting.isAutoAlertEnabled();
        if (autoUpdate) {
            // For example, a 7-day interval gives a period of 604,800,000 ms.
            long scanInterval = interval.getDays() * AlarmManager.INTERVAL_DAY;
            List<JobInfo> pendingJobs = js.getAllPendingJobs();
            // This stays 0 when no pending job has id 100005, so the job is scheduled unless the
            // new period is also 0.
            long lastInstalledInterval = 0;
            if (pendingJobs != null) {
                for (JobInfo info : pendingJobs) {
                    if (info.getId() == 100005) {
                        lastInstalledInterval = info.getIntervalMillis();
                    }
                }
            }

            // if two intervals are the same, means no need to perform the job again
            if (lastInstalledInterval != scanInterval) {
                // Scheduling with the same id replaces any existing job. The job is persisted
                // across reboot, which needs the RECEIVE_BOOT_COMPLETED permission, and each run
                // waits for the device to be idle.
                JobInfo jobInfo = new JobInfo.Builder(100005, new ComponentName(context, WaTimedScanJobService.class))
                        .setPeriodic(scanInterval)
                        .setPersisted(true)
                        .setRequiresDeviceIdle(true)
                        .build();
                // The result code is only logged. The last scan time is reset whether or not
                // scheduling succeeded, so onStartJob skips runs until a full interval has passed
                // from now.
                int code = js.schedule(jobInfo);
                Log.i(TAG, "schedule scan job: code :" + code);
                // save scan last time
                whatsappSetting.editor().setLastAutoScanTime(System.currentTimeMillis()).asyncCommit();
            } else {
                Log.i(TAG, "no need to change this job");
            }
        } else {
            Log.i(TAG, "cancel schedule scan job");
            js.cancel(100005);
        }
    }
}
