/*
 * Wraps an ABTest client to supply the experiment id that result-page tracking attaches to each
 * event. The first getInstance call builds the client from the current user id, the Android id and
 * a periodic config load, but only when privacy consent is given. getExpId then asks the client
 * for experiments matching this app's version code.
 */
package com.miui.optimizecenter.analytics.resultPageTrack;

import android.content.Context;

import com.miui.optimizecenter.Application;
import com.xiaomi.abtest.ABTest;
import com.xiaomi.abtest.ABTestConfig;
import com.xiaomi.abtest.ExperimentInfo;

import java.util.HashMap;
import java.util.Map;

import app.util2.MiuiPrivacyHelper;
import app.util2.CommonUtils;
import app.util2.UserHandleUtils;

import app.util2.AppVersion;

public class AbTestHelper {
    private static final String APP_NAME = "<AB_TEST_APP_NAME>";
    public static final int ID_INVALID = 0;
    private static final int INTERVAL_CALL = 600;
    private static final String KEY_CONDITION = "versionCode";
    /**
     * Assigned only in initAbTest, which runs only while mInstance is null; if consent is missing
     * at that first call, this stays null and getExpId keeps returning 0.
     */
    private static ABTest mABTest = null;
    private static AbTestHelper mInstance = null;
    private static Context mContext = Application.getInstance();

    private AbTestHelper() {
    }

    public static synchronized AbTestHelper getInstance() {
        AbTestHelper abTestHelper;
        synchronized (AbTestHelper.class) {
            if (mInstance == null) {
                // The client is set up before mInstance is assigned, inside the class lock, so no
                // caller sees an instance without the set-up attempt.
                initAbTest();
                mInstance = new AbTestHelper();
            }
            abTestHelper = mInstance;
        }
        return abTestHelper;
    }

    private static void initAbTest() {
        if (!MiuiPrivacyHelper.isPrivacyAllowed(mContext)) {
            return;
        }
        // Any earlier client is cleared before a new one is built.
        ABTest aBTest = mABTest;
        if (aBTest != null) {
            aBTest.clearSingleInstance();
        }
        ABTestConfig.Builder builder = new ABTestConfig.Builder();
        builder.setAppName(APP_NAME).setUserId(String.valueOf(UserHandleUtils.getCurrentUserId())).setDeviceId(CommonUtils.getAndroidId(mContext)).setDisableLoadTimer(false).setLoadConfigInterval(INTERVAL_CALL);
        mABTest = ABTest.abTestWithConfig(mContext, builder.build());
        ABTest.setIsLoadConfigWhenBackground(true);
    }

    /**
     * Returns the id of the last non-null experiment the map yields, so with several experiments
     * the result follows the map's iteration order; no client, a null map or no experiments gives
     * 0, the same as ID_INVALID.
     */
    public int getExpId() {
        if (mABTest == null) {
            return 0;
        }
        int i = 0;
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("versionCode", String.valueOf(AppVersion.get(mContext).getVersionCode()));
        Map<String, ExperimentInfo> experiments = mABTest.getExperiments(hashMap);
        if (experiments != null) {
            for (ExperimentInfo experimentInfo : experiments.values()) {
                if (experimentInfo != null) {
                    i = experimentInfo.getExpId();
                }
            }
        }
        return i;
    }
}
