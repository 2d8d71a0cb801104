// Stand-in for the analytics SDK entry (com.xiaomi.analytics.Analytics): hands out trackers that
// keep their actions in memory.
package com.xiaomi.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    private static Analytics sInstance;
    private final Map<String, Tracker> mTrackers = new HashMap<>();

    private Analytics() {
    }

    public static synchronized Analytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Analytics();
        }
        return sInstance;
    }

    public Analytics setDebugOn(boolean on) {
        return this;
    }

    public synchronized Tracker getTracker(String configKey) {
        Tracker tracker = mTrackers.get(configKey);
        if (tracker == null) {
            tracker = new Tracker(configKey);
            mTrackers.put(configKey, tracker);
        }
        return tracker;
    }
}
