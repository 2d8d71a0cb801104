/*
 * Static facade over two analytics singletons: the count, property and settings calls forward to
 * OneTrackManager, while the V2 and ad calls forward to OneTrackManagerV2 after a debug log of the
 * event and its params. initialize only obtains both instances so each is created before the first
 * event; updateStatisticEnabled passes straight through to BaseTrackManager.
 */
package com.miui.optimizecenter.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;

import app.util2.DebugLogger;

public class StatWrapper {
    private static final String TAG = "OneTrack2.0";

    /**
     * Each recordCountEvent overload is a one-line pass-through; its arguments reach the same
     * OneTrackManager instance unchanged.
     */
    public static void recordCountEvent(String event, String subName) {
        OneTrackManager.getInstance().recordCountEvent(event, subName);
    }

    public static void recordCountEvent(String event, String subName, Map<String, String> params) {
        OneTrackManager.getInstance().recordCountEvent(event, subName, params);
    }

    public static void recordCountEvent(String event, Map<String, String> params) {
        OneTrackManager.getInstance().recordCountEvent(event, params);
    }

    public static void recordCountEvent(String event, String subName, double value) {
        OneTrackManager.getInstance().recordCountEvent(event, subName, value);
    }

    public static void initialize(Context context) {
        OneTrackManager.getInstance();
        OneTrackManagerV2.Companion.getInstance();
    }

    /**
     * afExclusivity is handed to adTrack as given; this wrapper does not read or filter it.
     */
    public static void recordADEventV2(String event, Map<String, Object> params, List<String> afExclusivity) {
        DebugLogger.logDebug(TAG, "event = " + event + ", params = " + params);
        OneTrackManagerV2.Companion.getInstance().adTrack(event, params, afExclusivity);
    }

    /**
     * The params map is logged through its toString before forwarding, so whatever it holds shows
     * up in debug output.
     */
    public static void recordCountEventV2(String event, Map<String, Object> params) {
        DebugLogger.logDebug(TAG, "event = " + event + ", params = " + params);
        OneTrackManagerV2.Companion.getInstance().recordCountEventV2(event, params);
    }

    public static void recordNumericPropertyEvent(String event, String key, long value) {
        OneTrackManager.getInstance().recordNumericPropertyEvent(event, key, value);
    }

    public static void recordSecureCountEvent(String event, Map<String, String> params) {
        OneTrackManager.getInstance().recordSecureCountEvent(event, params);
    }

    /**
     * Forwards to recordSettingCountEvent, whose name differs from this wrapper's.
     */
    public static void recordSettingsCountEvent(String event, Map<String, String> params) {
        OneTrackManager.getInstance().recordSettingCountEvent(event, params);
    }

    public static void recordStringPropertyEvent(String event, String key, String value) {
        OneTrackManager.getInstance().recordStringPropertyEvent(event, key, value);
    }

    public static void trackCrash(Throwable th) {
    }

    public static void updateStatisticEnabled() {
        BaseTrackManager.updateStatisticEnabled();
    }
}
