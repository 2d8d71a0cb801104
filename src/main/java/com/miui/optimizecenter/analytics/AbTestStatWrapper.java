/*
 * Static facade that forwards each count, numeric and string event to the single
 * AbTestOneTrackManager instance, which reports it under its own OneTrack ids and uses the event
 * name as is. initialize only forces that instance to be created, and every record call would
 * create it anyway on first use.
 */
package com.miui.optimizecenter.analytics;

import android.util.Log;

import java.util.Map;

import com.miui.optimizecenter.config.SecurityDebugConfig;

public class AbTestStatWrapper {
    public final static String TAG = "AbTestStatWrapper";

    public static void initialize() {
        AbTestOneTrackManager.getInstance();
    }

    private AbTestStatWrapper() {

    }

    public static void trackCrash(Throwable crash) {
    }

    public static void recordCountEvent(String trackCategory, String eventName) {
        AbTestOneTrackManager.getInstance().recordCountEvent(trackCategory, eventName);       // onetrack
    }

    public static void recordNumericPropertyEvent(String trackCategory, String eventName, long valule) {
        AbTestOneTrackManager.getInstance().recordNumericPropertyEvent(trackCategory, eventName, valule);
    }

    public static void recordCountEvent(String trackCategory, String eventName, Map<String, String> params) {
        // params must be non-null when debug logging is on, since its toString is logged before
        // the call is forwarded.
        if (SecurityDebugConfig.debugEnabled) Log.d(TAG, "recordCountEvent:: event = " + eventName + " params = " + params.toString());
        AbTestOneTrackManager.getInstance().recordCountEvent(trackCategory, eventName, params);     // onetrack
    }

    public static void recordCountEvent(String trackCategory, String eventName, double value) {
        AbTestOneTrackManager.getInstance().recordCountEvent(trackCategory, eventName, value);
    }

    public static void recordStringPropertyEvent(String trackCategory, String eventName, String value) {
        AbTestOneTrackManager.getInstance().recordStringPropertyEvent(trackCategory, eventName, value);
    }

    /**
     * Calls a static method of BaseTrackManager, so it does not go through the A/B instance.
     */
    public static void updateStatisticEnabled() {
        BaseTrackManager.updateStatisticEnabled();
    }
}
