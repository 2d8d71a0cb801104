/*
 * Runs a periodic background duplicate-file scan through JobScheduler. setSchedule registers one
 * persisted idle-time job, unless a job with JOB_ID is already pending. onStartJob registers the
 * JOB_SERVICE identity with the native service, refreshes cloud data, checks usability and
 * battery, then starts a scan with a DuplicateFileScanCallback. That callback owns a DFCReceiver
 * that aborts the scan on screen-on or an unsuitable battery state. When the scan ends, results
 * are fetched and parsed only if the receiver had not already aborted it, and the outcome is
 * tracked before the job is finished.
 */
package miui.dfc.service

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

import com.miui.optimizecenter.Application

import java.io.FileDescriptor
import java.io.PrintWriter

import miui.dfc.DFCDupFilesManager
import miui.dfc.DFCManager
import miui.dfc.DFCNativeServiceManager
import miui.dfc.Identity
import miui.dfc.bean.DfcCheckModel
import miui.dfc.callback.DFCScanCallBack
import miui.dfc.receiver.DFCReceiver
import miui.dfc.track.DFCTrackHelper
import miui.dfc.utils.DFCCloudHelper
import miui.dfc.utils.DFCRuleHelper

@SuppressLint("SpecifyJobSchedulerIdRange")
class DFCJobService : JobService() {
    companion object {
        const val TAG = "DFC_DFCJobService"

        private const val JOB_ID = 200001

        @JvmStatic
        fun setSchedule(context: Context) {
            Log.i(TAG, "setSchedule")
            val jobScheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
            // Skipping when a job with this id is pending keeps the existing periodic schedule,
            // since scheduling the same id again would replace it.
            if (jobScheduler == null || isJobExisting(jobScheduler, JOB_ID))
                Log.i(TAG, "jobScheduler = $jobScheduler")
            else {
                // The period is 6 * 60 * 60 * 1000 = 21,600,000 ms, and the job also waits for
                // device idle and any network.
                val jobInfo = JobInfo.Builder(
                    JOB_ID,
                    ComponentName(context, DFCJobService::class.java)
                )
                    // every six hours
                    .setPeriodic(6 * 60 * 60 * 1000L)
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setRequiresDeviceIdle(true)
                    .build()
                jobScheduler.schedule(jobInfo)
            }
        }

        @JvmStatic
        private fun isJobExisting(jobScheduler: JobScheduler, jobId: Int): Boolean {
            val jobInfoList = jobScheduler.allPendingJobs
            // Returns false for a null or empty pending list, and otherwise true only if some
            // pending job has the given id.
            return jobInfoList.isNullOrEmpty()
                .not() && jobInfoList.any { it?.id == jobId }
        }

        class DuplicateFileScanCallback(
            var context: Context,
            private val jobParams: JobParameters?,
            private val jobService: JobService
        ) : DFCScanCallBack() {
            /**
             * Declared before the init block, so it is already constructed when init registers it.
             */
            private val receiver: DFCReceiver = DFCReceiver(this)
            /**
             * Taken at construction, so the tracked duration covers the whole scan, including time
             * before any abort.
             */
            private val startTimeStamp = System.currentTimeMillis()

            init {
                // stop the scan on screen-on or unsuitable battery state
                receiver.register(context)
            }

            override fun onDumplicateFileScanfinished() {
                // True means this callback unregistered first, so no abort happened; false means
                // onReceive already stopped the scan and released the identity. The negated value
                // is passed to trackScanBackground.
                val isScanParseSuccess = receiver.unRegister(context)
                if (isScanParseSuccess) {
                    // The identity is released only inside the result callback, after parsing, so
                    // it stays held while the results are consumed.
                    DFCManager.getInstance()
                        .getDuplicateFiles(DFCRuleHelper.getInstance().normalScanRules) { result ->
                            DFCDupFilesManager.getInstance()
                                .parseData(result, DFCRuleHelper.getInstance().normalScanRules)
                            // release identity
                            DFCNativeServiceManager.getInstance()
                                .releaseIdentity(Identity.JOB_SERVICE)
                        }
                }
                DFCTrackHelper.getInstance()
                    .trackScanBackground(isScanParseSuccess.not(),
                        System.currentTimeMillis() - startTimeStamp)
                // Called right after the result request is issued, not after parsing. False asks
                // for no retry, so the next run comes from the periodic schedule.
                jobService.jobFinished(jobParams, false)
            }
        }
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        Log.i(TAG, "onStartJob")
        // All the work runs in the registerIdentity callback. When the service did not start, the
        // job ends without starting a scan.
        DFCNativeServiceManager.getInstance()
            .registerIdentity(Identity.JOB_SERVICE) { isServiceStart ->
                if (isServiceStart.not()) {
                    Log.i(TAG, "onStartJob: isServiceStart = $isServiceStart")
                    jobFinished(params, false)
                    return@registerIdentity
                }
                val context = Application.k()
                DFCCloudHelper.getInstance().pullCloudData(context)
                if (checkAvailableScan(context)) {
                    DFCManager.getInstance()
                        .scanDuplicateFiles(DFCRuleHelper.getInstance().normalScanRules,
                            DuplicateFileScanCallback(context, params, this))
                } else {
                    DFCNativeServiceManager.getInstance().releaseIdentity(Identity.JOB_SERVICE)
                    // The identity was registered but no scan was started, so it is released here
                    // before the job ends.
                    jobFinished(params, false)
                }
            }
        // True keeps the job running while the scan continues; the scan callback finishes it.
        return true
    }

    /**
     * Returning false tells JobScheduler not to reschedule the stopped job. Nothing here stops a
     * scan that is already running.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        Log.i(TAG, "onStopJob")
        return false
    }

    /**
     * Fails first when DFC is not usable. Passing a null receiver returns the current sticky
     * battery intent without registering anything, and DfcCheckModel judges the battery state from
     * it.
     */
    private fun checkAvailableScan(context: Context): Boolean {
        if (DFCManager.getInstance().isDfcUsable.not()) return false
        val intentBattery =
            registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        return DfcCheckModel(intentBattery).isAvailableScan
    }

    /**
     * Adds DFC support, version and usability to the service's dump output after the default dump.
     */
    override fun dump(fd: FileDescriptor?, writer: PrintWriter?, args: Array<out String>?) {
        super.dump(fd, writer, args)
        // getDFCinfo
        val instance = DFCManager.getInstance()
        writer?.apply {
            println("=================DFCJobService=================")
            println("dfc isSupport = ${instance.isSupportDFC}")
            println("dfc version = ${instance.getDFCVersion()}")
            println("dfc isDfcUsable = ${instance.isDfcUsable}")
        }
    }
}
