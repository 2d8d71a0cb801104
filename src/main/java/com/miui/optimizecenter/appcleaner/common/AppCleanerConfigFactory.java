/*
 * Builds the two preset cleaner configs, and each call returns a new AppCleanerConfig. Both
 * presets share the OK and cancel labels and the exit dialog title string. They differ in message,
 * title, color, icon, scan type, statistics category, action and summary.
 */
package com.miui.optimizecenter.appcleaner.common;

import com.miui.alterel.R;

public class AppCleanerConfigFactory {
    /**
     * Scan type 16384 and category "qq_clean" match the values AppCleanBaseActivity pairs with
     * APP_QQ; scanningItemRes is never set, so it stays an empty map.
     */
    public static AppCleanerConfig createConfigQQ() {
        return new AppCleanerConfig.Builder()
                .dialogTitle(R.string.wechat_clean_exit_confirm)
                .dialogMsg(R.string.qq_clean_exit_confirm_msg)
                .dialogOk(R.string.ok)
                .dialogCancel(R.string.cancel)
                .activityTitle(R.string.qq_clean)
                .scanTextColor(R.color.color_appcleaner_qq_size)
                .scanFinishStatusIcon(R.drawable.scan_finish_qq)
                .scanType(16384)
                .resultSummary(R.string.qq_clean_finish_summary)
                .statCategory("qq_clean")
                .action("miui.intent.action.GARBAGE_SELMEVIO_QQ")
                .build();
    }

    /**
     * Scan type 8192 is also the default AppCleanBaseActivity assumes, paired there with the same
     * "wechat" category.
     */
    public static AppCleanerConfig createWechatConfig() {
        return new AppCleanerConfig.Builder()
                .dialogTitle(R.string.wechat_clean_exit_confirm)
                .dialogMsg(R.string.wechat_clean_exit_confirm_msg)
                .dialogOk(R.string.ok)
                .dialogCancel(R.string.cancel)
                .activityTitle(R.string.wechat_clean)
                .scanTextColor(R.color.color_appcleaner_wechat_size)
                .scanFinishStatusIcon(R.drawable.scan_finish_wechat)
                .scanType(8192)
                .statCategory("wechat")
                .action("miui.intent.action.GARBAGE_SELMEVIO_WECHAT")
                .resultSummary(R.string.wechat_clean_finish_summary)
                .build();
    }

}
