/*
 * Binds to the ad feedback service, shows its feedback window for one ad, and reports a result
 * code to the caller's callback. showDislikeWindow asks IntentUtil which package hosts the
 * service, then asks BinderManager to bind. It races the binder's arrival against a 3-second
 * timeout on the main thread, and the finished flag decides which side acts. Every path that
 * reports a result also releases the binding. -2 stands for each local failure: a refused bind,
 * the timeout, or an exception while calling the service.
 */
package com.miui.optimizecenter.information

import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.miui.optimizecenter.Application
import com.xiaomi.ad.feedback.IAdFeedbackListener
import com.xiaomi.ad.feedback.IAdFeedbackService
import com.miui.optimizecenter.manager.BinderManager
import com.miui.optimizecenter.util.IntentUtil
import java.util.concurrent.atomic.AtomicBoolean

object DislikeManager {
    interface DislikeCallback {
        fun onFinished(resultCode: Int)
    }

    @JvmStatic
    fun showDislikeWindow(dislikeCallback: DislikeManager.DislikeCallback?, adInfo: String?, channel: String?) {
        val app = Application.getInstance()
        val handler = Handler(Looper.getMainLooper())
        // Only the timeout task sets this. Once it is true, a binder that arrives later is
        // ignored, so the caller is not answered twice.
        val finished = AtomicBoolean(false)
        val timeoutTask = Runnable {
            if (finished.compareAndSet(false, true)) {
                Log.w("DislikeManager", "bind service timeout, fallback to close ad directly")
                dislikeCallback?.onFinished(-2)
                BinderManager.getInstance(app!!).releaseService("miui.intent.action.ad.FEEDBACK_SERVICE")
            }
        }
        val bound = BinderManager.getInstance(app!!).getService(
            "miui.intent.action.ad.FEEDBACK_SERVICE",
            IntentUtil.resolvePackageName(app, "com.miui.systemAdSolution", "com.miui.msa.global"),
            object : BinderManager.BindServiceCallback {
                // Cancels the pending timeout, then bails out if the timeout has already reported.
                // Otherwise the service gets a listener that forwards the service's own result
                // code and then releases the binding.
                override fun onGetBinder(binder: IBinder): Boolean {
                    handler.removeCallbacks(timeoutTask)
                    if (finished.get()) {
                        return false
                    }
                    try {
                        IAdFeedbackService.Stub.asInterface(binder).showFeedbackWindowAndTrackResult(object : IAdFeedbackListener.Stub() {
                            override fun onFinished(code: Int) {
                                dislikeCallback?.onFinished(code)
                                BinderManager.getInstance(app!!).releaseService("miui.intent.action.ad.FEEDBACK_SERVICE")
                            }
                        }, adInfo, "alterel_cleanresultscore", channel)
                    } catch (e: Exception) {
                        Log.w("DislikeManager", "service connected exception", e)
                        dislikeCallback?.onFinished(-2)
                        BinderManager.getInstance(app!!).releaseService("miui.intent.action.ad.FEEDBACK_SERVICE")
                    }
                    return false
                }
            })
        // getService refused the bind, so no binder will come: report -2 at once and never post
        // the timeout.
        if (!bound) {
            handler.removeCallbacks(timeoutTask)
            dislikeCallback?.onFinished(-2)
            return
        }
        handler.postDelayed(timeoutTask, 3000L)
    }
}
