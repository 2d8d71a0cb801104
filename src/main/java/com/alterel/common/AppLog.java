package com.alterel.common;

import com.alterel.util.DebugLog;

/**
 * Each method writes a debug line through DebugLog.info under a fixed per-area tag, so filtering by
 * that tag isolates one area's messages.
 */
public class AppLog {
    /**
     * The privacy cleaners' log line.
     */
    public static void log(final String info) {
        logPrivacy(info);
    }

    public static void logPrivacy(final String info) {
        DebugLog.info("Privacy", info);
    }

    public static void logSecurity(final String info) {
        DebugLog.info("Security", info);
    }

    public static void logAutoStart(final String info) {
        DebugLog.info("AutoStart", info);
    }

    public static void logCloudCfg(final String info) {
        DebugLog.info("CloudCfgLog", info);
    }

    public static void logRoot(final String info) {
        DebugLog.info("ROOT", info);
    }

    public static void logGiftbox(final String info) {
        DebugLog.info("GIFTBOX", info);
    }

    public static void logPreshow(final String info) {
        DebugLog.info("PRESHOW", info);
    }
}
