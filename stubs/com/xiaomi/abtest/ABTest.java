// Stand-in for the A/B test SDK client (com.xiaomi.abtest.ABTest): loads no remote config, so it
// reports no experiments.
package com.xiaomi.abtest;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ABTest {
    private static ABTest sInstance;
    private final ABTestConfig mConfig;

    private ABTest(ABTestConfig config) {
        mConfig = config;
    }

    public static synchronized ABTest abTestWithConfig(Context context, ABTestConfig config) {
        if (sInstance == null) {
            sInstance = new ABTest(config);
        }
        return sInstance;
    }

    public static void setIsLoadConfigWhenBackground(boolean load) {
    }

    public Map<String, ExperimentInfo> getExperiments(Map<String, String> conditions) {
        return new HashMap<>();
    }

    public void clearSingleInstance() {
        synchronized (ABTest.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
