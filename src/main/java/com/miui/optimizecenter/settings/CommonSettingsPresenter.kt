/*
 * Backs the common settings screen through a fragment held by WeakViewHolder. Saving the timed
 * auto-scan switch and rescheduling the scan job run together in one TaskExecutor task. The
 * whitelist total is counted inside an executor coroutine, and only the hand-off to the fragment
 * switches to the main dispatcher.
 */
package com.miui.optimizecenter.settings

import com.miui.optimizecenter.Application
import com.miui.optimizecenter.timed.TimedScanJobService
import com.miui.optimizecenter.whitelist.WhiteListManager
import app.clean2.TaskExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import app.settings2.CleanSettings
import app.util2.WeakViewHolder

open class CommonSettingsPresenter : WeakViewHolder<CommonSettingsFragment?>() {
    /**
     * Adds up the sizes of the five whitelists kept by the shared WhiteListManager. For example, 3
     * cache, 1 ad, 0 apk, 2 residual and 4 large-file entries give 10.
     */
    private suspend fun loadWhiteListSizeTask(): Int {
        return coroutineScope {
            val whiteListManager: WhiteListManager =
                WhiteListManager.Companion.getInstance(Application.getInstance())
            whiteListManager.getCacheWhiteList().size + whiteListManager.getAdWhiteList().size + whiteListManager.getApkWhiteList().size + whiteListManager.getResidualWhiteList().size + whiteListManager.getLargeFileWhiteList().size
        }
    }

    fun setTimedAutoScanEnable(enable: Boolean) {
        TaskExecutor.getInstance().post(Runnable {
            val application: Application = Application.getInstance()
            // The new value is written before scheduleScanJob runs in the same task, so the
            // scheduling step comes after the setting changes.
            CleanSettings.getInstance(application).createEditor()
                .setTimedAutoScan(enable)
                .apply()
            TimedScanJobService.scheduleScanJob(application)
        })
    }

    fun updateWhiteListSettings() {
        TaskExecutor.getInstance().launch({
            val size: Int = loadWhiteListSizeTask()
            // Only the view update runs on the main thread; the counting stays off it.
            withContext(Dispatchers.Main) {
                ifAttached(object : WeakViewHolder.ViewAction<CommonSettingsFragment?> {
                    override fun execute(view: CommonSettingsFragment?) {
                        view?.updateWhiteListCount(size)
                    }
                })
            }
        })
    }
}
