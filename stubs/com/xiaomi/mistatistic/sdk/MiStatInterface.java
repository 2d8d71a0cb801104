// Stand-in for the MiStat statistics SDK (com.xiaomi.mistatistic.sdk.MiStatInterface): keeps the
// recorded events in memory as "category/key" lines and logs them; sends nothing.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MiStatInterface {
    private static final String TAG = "MiStatInterface";
    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<>());
    private static String sPage;

    private static void record(String line) {
        sEvents.add(line);
        Log.d(TAG, line);
    }

    /** The events recorded so far, oldest first, each "category/key" plus its value or params. */
    public static List<String> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    public static void initialize(Context context, String appId, String appKey, String channel) {
    }

    public static void enableExceptionCatcher(boolean enable) {
    }

    public static void recordPageStart(Context context, String pageName) {
        sPage = pageName;
        record("page_start/" + pageName);
    }

    public static void recordPageEnd() {
        record("page_end/" + sPage);
        sPage = null;
    }

    public static void recordCountEvent(String category, String key) {
        record(category + "/" + key);
    }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        record(category + "/" + key + " " + params);
    }

    public static void recordCalculateEvent(String category, String key, long value) {
        record(category + "/" + key + " " + value);
    }

    public static void recordCalculateEvent(String category, String key, long value, Map<String, String> params) {
        record(category + "/" + key + " " + value + " " + params);
    }

    public static void recordNumericPropertyEvent(String category, String key, long value) {
        record(category + "/" + key + " " + value);
    }

    public static void recordStringPropertyEvent(String category, String key, String value) {
        record(category + "/" + key + " " + value);
    }

    public static void registerABTest(Context context) {
    }

    public static void setABTestGroupManually(int testId, String controlKey, String group) {
        record("abtest_" + testId + "/" + controlKey + " " + group);
    }

    public static void recordABTestCountEvent(int testId, String event) {
        record("abtest_" + testId + "/" + event);
    }

    public static void recordABTestCalculateEvent(int testId, String event, long value) {
        record("abtest_" + testId + "/" + event + " " + value);
    }
}
