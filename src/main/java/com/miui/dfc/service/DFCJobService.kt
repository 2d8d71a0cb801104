/*
 * Runs a periodic background duplicate-file scan through JobScheduler. setSchedule registers the
 * job once. onStartJob takes the AlteRelJobs lock and registers the JOB_SERVICE identity. Once the
 * service reports it has started, onStartJob pulls cloud data, checks DFC and battery state, and
 * starts the scan. DuplicateFileScanCallback then collects results, records timing, frees the lock
 * and finishes the job, so the job spans the asynchronous scan.
 */
package com.miui.dfc.service

import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import app.clean2.AlteRelJobs
import app.dfc.DfcCloudHelper
import app.dfc.DfcRuleHelper
import com.miui.dfc.DFCDupFilesManager
import com.miui.dfc.DFCManager
import com.miui.dfc.DfcNativeServiceManager
import com.miui.dfc.callback.DFCScanCallBack
import com.miui.optimizecenter.Application
import app.dfc.receiver.ScreenOnReceiver
import app.duplicate.DuplicateCompressionTracker
import battery.BatteryScanModel
import miui.dfc.Identity
import java.io.FileDescriptor
import java.io.PrintWriter

@SuppressLint("SpecifyJobSchedulerIdRange")
class DFCJobService : JobService() {

    /**
     * Adds DFC support, version and usability lines to the service's dumpsys output after the
     * default dump.
     */
    override fun dump(fd: FileDescriptor?, writer: PrintWriter?, args: Array<out String>?) {
        super.dump(fd, writer, args)
        val dfcManager = DFCManager.instance
        writer?.apply {
            println("=================DFCJobService=================")
            println("dfc isSupport = " + dfcManager.isSupportDFC())
            println("dfc version = " + dfcManager.getDFCVersion())
            println("dfc isDfcUsable = " + dfcManager.isDfcUsable())
        }
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        Log.i(TAG, "onStartJob")
        // Only one background scan may hold AlteRelJobs at a time.
        if (!AlteRelJobs.tryAcquire()) {
            Log.w(TAG, "Another background scan in progress, skip this round.")
            // Passing true asks JobScheduler to retry this round later under its backoff policy
            // rather than drop it.
            jobFinished(params, true)
            return false
        }
        // 以JOB_SERVICE身份注册，服务启动后回调
        DfcNativeServiceManager.getInstance().registerIdentity(
            Identity.JOB_SERVICE
        ) { isServiceStart ->
            if (!isServiceStart) {
                // Every exit after a successful tryAcquire must release AlteRelJobs, or later
                // rounds keep skipping.
                Log.i(TAG, "onStartJob: isServiceStart = $isServiceStart")
                AlteRelJobs.releaseCleanManager()
                jobFinished(params, false)
                return@registerIdentity
            }
            // 以下为需要依赖dfc的代码
            val context: Context = Application.getInstance()
            DfcCloudHelper.getInstance().pullCloudData(context)
            if (!checkBatteryState(context)) {
                // On this early exit the identity registered above is released here, since no scan
                // callback will run to release it.
                DfcNativeServiceManager.getInstance().releaseIdentity(Identity.JOB_SERVICE)
                AlteRelJobs.releaseCleanManager()
                jobFinished(params, false)
                return@registerIdentity
            }
            val dfcManager = DFCManager.instance
            val rule = DfcRuleHelper.Companion.sharedInstance.normalRules
            // The callback is built here, so its start time and screen receiver begin just before
            // the scan starts.
            dfcManager.scanDuplicateFiles(rule, DuplicateFileScanCallback(context, params, this))
        }
        // The job stays running while the scan continues; the callbacks report it finished.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        Log.i(TAG, "onStopJob")
        AlteRelJobs.releaseCleanManager()
        // Returning false tells JobScheduler not to reschedule the stopped run; the periodic
        // schedule still applies.
        return false
    }

    /**
     * Returns false when DFC is not usable. Otherwise it reads the sticky ACTION_BATTERY_CHANGED
     * intent, which registerReceiver returns without registering when the receiver is null, and
     * lets BatteryScanModel decide.
     */
    private fun checkBatteryState(context: Context): Boolean {
        if (!DFCManager.instance.isDfcUsable()) {
            return false
        }
        val batteryStatus = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val batteryStateChecker = BatteryScanModel(batteryStatus)
        return batteryStateChecker.isAvailableScan()
    }

    companion object {
        /**
         * Linear search of the app's pending jobs by id; an empty list returns false.
         */
        private fun hasPendingJob(scheduler: JobScheduler, jobId: Int): Boolean {
            val pendingJobs = scheduler.allPendingJobs
            if (pendingJobs.isNotEmpty())
                for (job in pendingJobs) {
                    if (job != null && job.id == jobId) {
                        return true
                    }
                }
            return false
        }

        @JvmStatic
        fun setSchedule(context: Context) {
            Log.i(TAG, "setSchedule")
            val jobScheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
            // Skipping a job that is already pending keeps each call from replacing it and
            // restarting its period.
            if (jobScheduler == null || hasPendingJob(jobScheduler, JOB_ID)) {
                Log.i(TAG, "jobScheduler = $jobScheduler")
                return
            }
            val componentName = ComponentName(context, DFCJobService::class.java)
            // 6 * 60 * 60 * 1000 = 21,600,000 ms; the job survives reboots and runs only while the
            // device is idle.
            val jobInfo = JobInfo.Builder(JOB_ID, componentName)
                .setPeriodic(6 * 60 * 60 * 1000L)  // 6 hours
                .setPersisted(true)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setRequiresDeviceIdle(true)
                .build()
            jobScheduler.schedule(jobInfo)
        }

        class DuplicateFileScanCallback(
            private var context: Context,
            private val jobParams: JobParameters?,
            private val jobService: JobService
        ) :
            DFCScanCallBack() {
            /**
             * Created with this callback and registered in init, so the receiver is active from
             * construction until the scan finishes.
             */
            private val scanner = ScreenOnReceiver(this)
            private val startTime = System.currentTimeMillis()

            init {
                scanner.register(context)
            }

            override fun onDumplicateFileScanfinished() {
                val existFlag =
                    scanner.unregister(context)
                // Results are fetched and parsed only when unregister returned true; in that
                // branch the JOB_SERVICE identity is released after parsing, inside the fetch
                // callback.
                if (existFlag) {
                    DFCManager.instance.getDuplicateFiles(
                        DfcRuleHelper.Companion.sharedInstance.normalRules
                    ) {
                        DFCDupFilesManager.instance
                            .parseData(it, DfcRuleHelper.Companion.sharedInstance.normalRules)
                        DfcNativeServiceManager.getInstance()
                            .releaseIdentity(Identity.JOB_SERVICE)
                    }
                }
                // Elapsed time since the callback was built; for example, built at 1000 ms and
                // finished at 4500 ms gives 3500.
                val costTime = System.currentTimeMillis() - startTime
                DuplicateCompressionTracker.getInstance().trackScanBackground(!existFlag, costTime)
                // Lock release and jobFinished run on both branches, ending the job that
                // onStartJob left running.
                AlteRelJobs.releaseCleanManager()
                jobService.jobFinished(jobParams, false)
            }
        }

        private const val TAG = "DFC_DFCJobService"
        private const val JOB_ID = 200001
    }
}
