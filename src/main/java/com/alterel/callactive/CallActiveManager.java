/*
 * Holds one shared CallActiveManager plus the names of the call-active configuration keys and
 * their common suffix. checkActive forwards to start, and the receiver in this package calls stop
 * and then start on the same instance.
 */
package com.alterel.callactive;

import android.content.Context;

public class CallActiveManager {

    private static final CallActiveManager instance = new CallActiveManager();

    public static CallActiveManager getInstance () {
        return instance;
    }

    public static final String SWITCH_KEY = "cm_call_switch_";
    public static final String INTERVAL_KEY = "cm_call_interval_";
    public static final String TYPE_KEY = "cm_call_type_";
    public static final String SERVICE_KEY = "cm_call_service_";
    public static final String SUFFIX = "xm";

    private static final String MGUARD_PACKAGE = "com.alterel.mguard_cn";
    private static final int VALUE_ON = 1;
    private static final int VALUE_OFF = 2;

    /**
     * 3600000 ms is one hour, and 168 such hours make one week.
     */
    private static final long ONE_HOUR_MS = 3600000;
    private static final long HOURS_PER_WEEK = 168;
    private static final long TIMEOUT_MS = 3000;

    private static final String TAG = "a";

    /**
     * Appends SUFFIX to the key, so "cm_call_switch_" becomes "cm_call_switch_xm"; CloudWakeConfig
     * builds its stored key names this way.
     */
    public static String appendSuffix (String key) {
        StringBuilder value = new StringBuilder(key);
        value.append(SUFFIX);
        return value.toString();
    }

    public void start (Context context) {
    }

    /**
     * The clean service runs this shortly after it starts.
     */
    public void checkActive (Context context) {
        start(context);
    }

    void stop (Context context) {
    }

    private void handleKey (String key) {
    }
}
