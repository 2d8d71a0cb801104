/*
 * Chooses the WeChat or QQ cleaner from the intent's scanType extra and copies that cleaner's
 * action into the intent before the base activity starts. When the activity is destroyed, it
 * releases the shared data manager for that cleaner type. The release happens only once no active
 * instance remains for the action.
 */
package com.miui.optimizecenter.appcleaner.base

import android.os.Bundle
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.appcleaner.AppCleanerType
import com.miui.optimizecenter.appcleaner.data.AppCleanerDataWH
import com.miui.optimizecenter.common.base.BaseActivity

open class AppCleanBaseActivity : BaseActivity() {

    @JvmField
    protected var mAppCleanType: AppCleanerType? = null
    @JvmField
    protected var mScanType: Int = 0
    private var mStatCategory: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extra defaults to 8192, which means WeChat; any other value, not only 16384,
        // selects QQ.
        mScanType = intent.getIntExtra(PARAM_KEY_SCAN_TYPE, 8192)
        mAppCleanType = if (mScanType == 8192) {
            AppCleanerType.APP_WECHAT
        } else {
            AppCleanerType.APP_QQ
        }
        var cleanController = mAppCleanType?.config
        if (cleanController != null) {
            val action = cleanController.action
            if (action != null) {
                // This runs before super.onCreate so the base class sees the rewritten action.
                intent.action = action
            }
        }
        super.onCreate(savedInstanceState)
        mStatCategory = if (mScanType == 8192) "wechat" else "qq_clean"
    }

    override fun onDestroy() {
        super.onDestroy()
        var appCleanerType = mAppCleanType
        if (appCleanerType != null) {
            var cleanController = appCleanerType.config
            if (cleanController != null) {
                val action = cleanController.action
                // Other screens still counted for the same action keep the data manager, which is
                // released only when getActiveCount reports zero or fewer.
                if (action != null && Application.getActiveCount(action) <= 0) {
                    var cleanerInstance = AppCleanerDataWH.getInstance()
                    cleanerInstance?.getDataManager(appCleanerType)?.release()
                }
            }
        }
    }

    companion object {
        const val PARAM_KEY_SCAN_TYPE = "scanType"
    }
}
