// Stand-in for the OneTrack statistics SDK (com.xiaomi.onetrack.OneTrack): keeps the tracked events
// in memory and logs them; sends nothing.
package com.xiaomi.onetrack;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneTrack {
    public enum Mode { APP, SDK, PLUGIN }

    /** One tracked event: the name and its properties. */
    public static final class Event {
        public final String appId;
        public final String name;
        public final Map<String, Object> params;

        Event(String appId, String name, Map<String, Object> params) {
            this.appId = appId;
            this.name = name;
            this.params = params;
        }
    }

    private static final String TAG = "OneTrack";
    private static final List<Event> sEvents = Collections.synchronizedList(new ArrayList<>());
    private static boolean sAccessNetwork;
    private final Configuration mConfig;

    private OneTrack(Configuration config) {
        mConfig = config;
    }

    public static OneTrack createInstance(Context context, Configuration config) {
        return new OneTrack(config);
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setAccessNetworkEnable(Context context, boolean enable) {
        sAccessNetwork = enable;
    }

    public static boolean isAccessNetworkEnable() {
        return sAccessNetwork;
    }

    /** The events tracked so far by every instance, oldest first. */
    public static List<Event> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    public void track(String eventName, Map<String, Object> properties) {
        Map<String, Object> copy = properties == null ? new HashMap<>() : new HashMap<>(properties);
        sEvents.add(new Event(mConfig.getAppId(), eventName, copy));
        Log.d(TAG, "track " + eventName + " " + copy);
    }

    public void adTrack(String eventName, Map<String, Object> properties) {
        adTrack(eventName, properties, null);
    }

    public void adTrack(String eventName, Map<String, Object> properties, List<String> afExclusivity) {
        Map<String, Object> copy = properties == null ? new HashMap<>() : new HashMap<>(properties);
        sEvents.add(new Event(mConfig.getAdEventAppId(), eventName, copy));
        Log.d(TAG, "adTrack " + eventName + " " + copy);
    }
}
