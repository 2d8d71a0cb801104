/*
 * Pairs each supported cleaner type with a configuration produced by the factory.
 */
package com.miui.optimizecenter.appcleaner

import com.miui.optimizecenter.appcleaner.common.AppCleanerConfig
import com.miui.optimizecenter.appcleaner.common.AppCleanerConfigFactory

enum class AppCleanerType(config: AppCleanerConfig) {
    APP_QQ(AppCleanerConfigFactory.createConfigQQ()),
    APP_WECHAT(AppCleanerConfigFactory.createWechatConfig());

    /**
     * Each configuration is built once, when the enum initializes, and then shared.
     */
    val config: AppCleanerConfig = config
}
