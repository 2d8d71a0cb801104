/*
 * Runs a daily idle-time background scan that totals the WeChat junk the scan advises deleting,
 * and may post a notification about it. scheduleScanJob registers the periodic job. onStartJob
 * checks the build, the install and the 24-hour gate, takes the AlteRelJobs lock and starts a
 * ScanManager scan. ScanCallback sums the sizes and, once the scan finishes, checks the
 * notification rules. After the lock is taken, each exit goes through the finished flag under this
 * object's lock: scan finished, scan cancelled, the 120-second timeout and onStopJob. This
 * releases the lock once per run.
 */
package com.miui.optimizecenter.timed;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.text.format.DateUtils;

import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import scan.ScanListener;
import scan.ScanListenerAdapter;
import scan.ScanManager;
import scan.ScanOptions;

import app.clean2.AlteRelJobs;
import app.notification.NotificationTool;
import app.clean2.TaskExecutor;
import app.scheduler.PendingActionQueue;
import app.settings2.CleanSettings;
import app.util2.DeviceBuild;
import app.util2.PackageUtils;

import java.util.List;

public class AppTimedScanJobService extends JobService {

    /**
     * Kept so that the scan callbacks and the timeout can call jobFinished for this run.
     */
    private JobParameters jobParameters;
    private final ScanListener scanListener = new ScanCallback();
    /**
     * This accumulates across onTargetScan calls and is compared with the threshold when the scan
     * finishes.
     */
    private long wechatTrashSize;
    /**
     * Stays -1 until startScan stores the id that ScanManager returned.
     */
    private int scanTaskId = -1;
    /**
     * A main-thread handler that carries only the scan timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // 防止重复 finish
    private volatile boolean finished = false;
    private static final String TAG = AppTimedScanJobService.class.getSimpleName();

    /**
     * 调度每日定时扫描任务
     */
    public static void scheduleScanJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }
        // This stays 0 when no job 100004 is pending, and then it differs from a day, so the job
        // is scheduled.
        long jobInterval = 0;
        List<JobInfo> jobInfoList = jobScheduler.getAllPendingJobs();
        if (jobInfoList != null) {
            for (JobInfo jobInfo : jobInfoList) {
                if (jobInfo.getId() == 100004) {
                    jobInterval = jobInfo.getIntervalMillis();
                }
            }
        }
        // The job is rebuilt only when its interval is not exactly one day. Scheduling the same id
        // replaces the pending job.
        if (jobInterval != DateUtils.DAY_IN_MILLIS) {
            JobInfo.Builder builder = new JobInfo.Builder(100004,
                    new ComponentName(context, AppTimedScanJobService.class));

            JobInfo job = builder.setPeriodic(DateUtils.DAY_IN_MILLIS)
                    .setPersisted(true)
                    .setRequiresDeviceIdle(true)
                    .build();
            Log.i(TAG, "schedule scan job: code :" + jobScheduler.schedule(job));
            // Recording now as the last auto-scan time means the first run within the next 24
            // hours fails isAutoScanDue.
            AppCleanCnSettings.getInstance(context).edit().setAppLastAutoScanTime(System.currentTimeMillis()).asyncCommit();
        } else {
            Log.i(TAG, "no need to change this job");
        }
    }

    /**
     * 微信清理垃圾的阈值
     */
    private long getWeChatSizeThreshold() {
        return AppCleanCnSettings.getInstance(this).getWechatTimedAutoScanNotifySize().getMillis();
    }

    /**
     * 判断微信是否安装
     */
    private boolean isWeChatAvailable() {
        return !DeviceBuild.isInternationalBuild() && PackageUtils.isPackageInstalled(getApplicationContext(), "com.tencent.mm");
    }

    /**
     * 根据上次自动清理时间戳判断是否已到自动清理时间
     */
    private boolean isAutoScanDue() {
        AppCleanCnSettings instance = AppCleanCnSettings.getInstance(this);
        long lastScanTime = (System.currentTimeMillis() - instance.getAppLastAutoScanTime());
        // Strictly more than 24 hours must have passed. A gap of exactly DAY_IN_MILLIS is not due.
        return lastScanTime > DateUtils.DAY_IN_MILLIS;
    }

    /**
     * jobService超时回调
     */
    private void onScanTimeout() {
        Log.w(TAG, "Job timeout! Forcing jobFinished.");
        final int taskId = scanTaskId;
        final Context appContext = getApplicationContext();
        // The cancel runs on the executor, and the job finishes at once without waiting for
        // onScanCanceled. A later onScanCanceled then finds finished set and does nothing.
        TaskExecutor.getInstance().submit(() -> {
            try {
                ScanManager.getInstance(appContext).cancelScan(taskId);
            } catch (Throwable e) {
                Log.e(TAG, "cancelScan failed", e);
            }
        });
        finishJob(jobParameters);
    }

    /**
     * 判断是否发通知
     */
    private boolean shouldSendWeChatNotify() {
        boolean isWeChatNotificationSendEnable = CleanSettings.getInstance(this).isWechatCleanAlertEnabled();

        //用户是否打开微信通知的开关
        if (!isWeChatNotificationSendEnable) {
            Log.d(TAG, "isWeChatNotificationSendEnable: " + isWeChatNotificationSendEnable);
            return false;
        }

        AppCleanCnSettings cleanSettings = AppCleanCnSettings.getInstance(this);
        long currentTime = System.currentTimeMillis();
        // For example, with 3 days configured and the last notice 2 days ago, the gap is at most 3
        // days, so no notice is sent.
        long interval = cleanSettings.getWechatAutoScanTimeInterval().getDays() * DateUtils.DAY_IN_MILLIS;
        //超过发通知的时间间隔
        if (currentTime - cleanSettings.getWeChatLastNotifyTime() <= interval) {
            Log.i(TAG, " wechat interval time not met~");
            return false;
        }
        //微信垃圾大小超过阈值
        boolean isReachThreshold = wechatTrashSize >= getWeChatSizeThreshold();
        if (!isReachThreshold) {
            Log.i(TAG, "wechat clean garbage size not met~");
            // When the total is below the threshold, this calls setWechatNotificationSize(false,
            // 0) before declining.
            CleanSettings.getInstance(this).setWechatNotificationSize(false, 0);
            return false;
        }
        return true;
    }

    /**
     * 检查微信通知
     */
    private void checkWeChatNotify() {
        if (shouldSendWeChatNotify()) {
            // 满足条件且通过间隔检查时发通知
            if (PendingActionQueue.isAllowed(this, 3000)) {
                NotificationTool.showWeChatNotification(this, wechatTrashSize);
            }
        }
    }

    /**
     * 同步释放单飞锁并结束任务
     */
    private synchronized void finishJob(JobParameters params) {
        // The timeout, the finish callback and the cancel callback can all reach this point. The
        // synchronized flag lets only the first one release the lock and call jobFinished.
        if (finished) {
            return;
        }
        finished = true;
        AlteRelJobs.releaseCleanManager();
        jobFinished(params, false);
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        Log.i(TAG, "startScan");

        ScanOptions request = new ScanOptions();

        ScanOptions.ScanRange module = ScanOptions.ScanRange.SCAN_RANGE_COMMON;
        // This scans only range 8192, which is the same action that onTargetScan sums.
        request.addRange(8192, module);

        scanTaskId = ScanManager.getInstance(this).startScan(request, scanListener);
        Log.i(TAG, "Service start scanning");
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        jobParameters = params;
        // The service instance can serve later runs, so the flag is reset for each job.
        finished = false;

        //判断是否支持微信，且未到自动清理的时间
        if (!isWeChatAvailable() || !isAutoScanDue()) {
            Log.i(TAG, "time interval not enough, no need to scan skip .");
            // Returning false before tryAcquire means no lock is held and no jobFinished is due.
            return false;
        }
        if (!AlteRelJobs.tryAcquire()) {
            Log.w(TAG, "Another background scan is in progress, skip this round.");
            return false;
        }
        // The time is stored before scanning, so the next run is due 24 hours after this start,
        // whatever the scan's outcome.
        AppCleanCnSettings.getInstance(getApplicationContext()).edit()
                .setAppLastAutoScanTime(System.currentTimeMillis())
                .asyncCommit();

        startScan();

        //防止一直没有callback, 防止 JobService 卡死
        handler.postDelayed(AppTimedScanJobService.this::onScanTimeout, 120000L);
        // Returning true keeps the job running until finishJob calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i(TAG, "onStopJob, async cancel scan.");
        // 异步 cancel
        final int taskId = scanTaskId;
        final Context appContext = getApplicationContext();
        TaskExecutor.getInstance().submit(() -> {
            try {
                ScanManager.getInstance(appContext).cancelScan(taskId);
            } catch (Throwable e) {
                Log.e(TAG, "cancelScan failed", e);
            }
        });
        // 清理回调与超时
        handler.removeCallbacksAndMessages(null);
        // 同步释放扫描单飞锁
        synchronized (this) {
            // This mirrors finishJob without calling jobFinished, because the system is already
            // stopping the job.
            if (!finished) {
                finished = true;
                AlteRelJobs.releaseCleanManager();
            }
        }
        // 返回false，不重新调度
        return false;
    }


    private class ScanCallback extends ScanListenerAdapter {


        @Override
        public void onScanStarted() {
            Log.i(TAG, "app Scan started");
        }

        @Override
        public void onScanFinished() {
            Log.i(TAG, "app Scan finished");
            // The notification check and the finish run on the executor, not on the thread that
            // delivered the callback.
            TaskExecutor.getInstance().post(ScanCallback.this::finishWeChatScan);
        }

        @Override
        public void onScanCanceled() {
            Log.i(TAG, "app Scan canceled");
            finishJob(jobParameters);
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onTargetScan(int action, String path, BaseAppUselessModel model) {
            if (model == null) {
                return;
            }
            // Only models from range 8192 that are advised for deletion add their size. All other
            // models are ignored.
            if (action == 8192) {
                if (!model.isAdviseDel()) {
                    return;
                }

                wechatTrashSize += model.getSize();
            }
        }

        // 扫描完成后检查微信通知并结束任务
        private void finishWeChatScan() {
            checkWeChatNotify();

            Log.i(TAG, "wechat trash size = " + wechatTrashSize);

            finishJob(jobParameters);
            // Removing the timeout after finishing stops it from cancelling the scan again once
            // the run is over.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
