/*
 * Builds the fixed QQ config, scanType 16384, and WeChat config, scanType 8192, which share the
 * dialog title, ok and cancel ids. Each call returns a new instance.
 */
package com.miui.optimizecenter.appcleaner.common

object AppCleanerConfigFactory {
    fun createConfigQQ(): AppCleanerConfig {
        return AppCleanerConfig.Builder().dialogTitle(2131821905).dialogMsg(2131821619).dialogOk(2131821459).dialogCancel(2131820744).activityTitle(2131821618).scanTextColor(2131099792).scanFinishStatusIcon(2131232091).scanType(16384).resultSummary(2131821620).statCategory("qq_clean").action("miui.intent.action.GARBAGE_SELMEVIO_QQ").build()
    }

    /**
     * Its scanType 8192 is the same value AppCleanBaseActivity treats as WeChat.
     */
    fun createWechatConfig(): AppCleanerConfig {
        return AppCleanerConfig.Builder().dialogTitle(2131821905).dialogMsg(2131821906).dialogOk(2131821459).dialogCancel(2131820744).activityTitle(2131821903).scanTextColor(2131099796).scanFinishStatusIcon(2131232092).scanType(8192).statCategory("wechat").action("miui.intent.action.GARBAGE_SELMEVIO_WECHAT").resultSummary(2131821908).build()
    }
}
