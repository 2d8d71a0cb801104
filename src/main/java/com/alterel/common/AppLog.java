package com.alterel.common;

import com.alterel.util.LogUtil;

/**
 * Each method writes a debug line through LogUtil.d under a fixed per-area tag, so filtering by
 * that tag isolates one area's messages.
 */
public class AppLog {
    public static void logPrivacy(final String info) {
        LogUtil.d("Privacy", info);
    }

    public static void logSecurity(final String info) {
        LogUtil.d("Security", info);
    }

    public static void logAutoStart(final String info) {
        LogUtil.d("AutoStart", info);
    }

    public static void logCloudCfg(final String info) {
        LogUtil.d("CloudCfgLog", info);
    }

    public static void logRoot(final String info) {
        LogUtil.d("ROOT", info);
    }

    public static void logGiftbox(final String info) {
        LogUtil.d("GIFTBOX", info);
    }

    public static void logPreshow(final String info) {
        LogUtil.d("PRESHOW", info);
    }
}
