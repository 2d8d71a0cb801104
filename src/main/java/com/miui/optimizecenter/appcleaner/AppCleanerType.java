/*
 * Ties each supported app constant to an AppCleanerConfig that AppCleanerConfigFactory builds
 * once, when the enum initializes. getConfig returns that same instance on every call.
 */
package com.miui.optimizecenter.appcleaner;

import com.miui.optimizecenter.appcleaner.common.AppCleanerConfig;
import com.miui.optimizecenter.appcleaner.common.AppCleanerConfigFactory;

/**
 * QQ、微信类型
 */
public enum AppCleanerType {
    APP_QQ(AppCleanerConfigFactory.createConfigQQ()), APP_WECHAT(AppCleanerConfigFactory.createWechatConfig());

    private AppCleanerConfig config;

    private AppCleanerType(AppCleanerConfig config) {
        this.config = config;
    }

    public AppCleanerConfig getConfig() {
        return config;
    }
}
