package com.miui.optimizecenter.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;

import app.util2.DebugLogger;

/**
 * Static entry points for the two track manager singletons: these calls go to OneTrackManager, the
 * V2 calls to OneTrackManagerV2.
 */
public class StatWrapper {
    private static final String TAG = "OneTrack2.0";

    public static void recordCountEvent(String str, String str2) {
        OneTrackManager.getInstance().recordCountEvent(str, str2);
    }

    public static void recordCountEvent(String str, String str2, Map<String, String> map) {
        OneTrackManager.getInstance().recordCountEvent(str, str2, map);
    }

    public static void recordCountEvent(String str, Map<String, String> map) {
        OneTrackManager.getInstance().recordCountEvent(str, map);
    }

    public static void recordCountEvent(String str, String str2, double d) {
        OneTrackManager.getInstance().recordCountEvent(str, str2, d);
    }

    /**
     * The context is not used; this only forces both singletons to be created.
     */
    public static void initialize(Context context) {
        OneTrackManager.getInstance();
        OneTrackManagerV2.Companion.getInstance();
    }

    public static void recordADEventV2(String str, Map<String, Object> map, List<String> list) {
        // The raw map is logged before delegating, so ad params appear in debug logs.
        DebugLogger.logDebug(TAG, "event = " + str + ", params = " + map);
        OneTrackManagerV2.Companion.getInstance().adTrack(str, map, list);
    }

    public static void recordCountEventV2(String str, Map<String, Object> map) {
        // Same logging as recordADEventV2, before the count event is handed on.
        DebugLogger.logDebug(TAG, "event = " + str + ", params = " + map);
        OneTrackManagerV2.Companion.getInstance().recordCountEventV2(str, map);
    }

    public static void recordNumericPropertyEvent(String str, String str2, long j) {
        OneTrackManager.getInstance().recordNumericPropertyEvent(str, str2, j);
    }

    public static void recordSecureCountEvent(String str, Map<String, String> map) {
        OneTrackManager.getInstance().recordSecureCountEvent(str, map);
    }

    public static void recordSettingsCountEvent(String str, Map<String, String> map) {
        OneTrackManager.getInstance().recordSettingCountEvent(str, map);
    }

    public static void recordStringPropertyEvent(String str, String str2, String str3) {
        OneTrackManager.getInstance().recordStringPropertyEvent(str, str2, str3);
    }

    public static void trackCrash(Throwable th) {
    }

    public static void updateStatisticEnabled() {
        BaseTrackManager.updateStatisticEnabled();
    }
}
