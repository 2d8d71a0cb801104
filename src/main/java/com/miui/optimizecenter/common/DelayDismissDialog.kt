/*
 * A progress dialog that records when it was shown, so that dismissing it right after showing does
 * not flash. dismissWithDelay uses that time to dismiss either at once or after a further second.
 * It hands the callback either to the dismiss listener or straight to the UI thread. createDialog
 * only configures an instance, and show must be called for the time to be recorded.
 */
package com.miui.optimizecenter.common

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import miuix.appcompat.app.ProgressDialog

class DelayDismissDialog(private val activity: FragmentActivity) :
    ProgressDialog(activity) {

    private var showTimeMillis: Long = 0

    companion object {
        @JvmStatic
        fun createDialog(
            activity: FragmentActivity,
            title: CharSequence?,
            message: CharSequence?,
            flag: Boolean,
            cancelable: Boolean,
            listener: DialogInterface.OnCancelListener?
        ): DelayDismissDialog {
            val dialog = DelayDismissDialog(activity)
            dialog.setTitle(title)
            dialog.setMessage(message)
            dialog.setIndeterminate(flag)
            dialog.setCancelable(cancelable)
            dialog.setOnCancelListener(listener)

            return dialog
        }
    }

    fun dismissWithDelay(runOnDismiss: Runnable?) {
        // Zero means show was never called or an earlier dismissWithDelay already used up the
        // timestamp. There is nothing to wait for, so only the callback runs.
        if (showTimeMillis == 0L) {
            activity.runOnUiThread { runOnDismiss?.run() }
            return
        }
        val now = System.currentTimeMillis()
        val lastShownTime = now - showTimeMillis
        // Cleared so that a second call takes the early path above.
        showTimeMillis = 0
        if (isShowing) {
            setOnDismissListener { runOnDismiss?.run() }
            // A dialog shown for at most a second stays up one more second before it is dismissed
            if (lastShownTime <= 1000 && runOnDismiss != null) {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    delay(1000)
                    if (isShowing) {
                        super@DelayDismissDialog.dismiss()
                    }
                }
            } else {
                super.dismiss()
            }
        } else {
            activity.runOnUiThread { runOnDismiss?.run() }
        }
    }

    override fun show() {
        showTimeMillis = System.currentTimeMillis()
        super.show()
    }
}
