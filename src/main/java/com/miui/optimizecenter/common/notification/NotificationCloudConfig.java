/*
 * Fetches notification rules from a server and answers, per notification key, whether and how a
 * notification may be shown. fetchCloudConfig posts a fixed channel parameter, then
 * parseCloudConfig takes the "Cleaner" string from the first response element whose nested "data"
 * object has that key and stores it in the "notification_cloud_control" preferences.
 * getNotificationConfig later reads that stored string as a JSON array and builds a
 * CloudConfigItem from the entry with a matching notificationKey. Until a fetch has stored
 * something, or when the stored text fails to parse, callers get defaults: shown, noLimit true and
 * the per-key default threshold.
 */
package com.miui.optimizecenter.common.notification;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.config.ServerUrls;
import com.miui.optimizecenter.util.NetUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationCloudConfig {

    /**
     * Immutable result of one lookup; only getNotificationConfig can build it, through the private
     * constructor.
     */
    public static class CloudConfigItem {

        private final boolean abTestEnabled;
        private final int testType;
        private final boolean noLimit;
        private final int thresholdSize;

        public int getThresholdSize() {
            return thresholdSize;
        }

        /**
         * 判断是否需要显示通知
         *
         * @return true 显示通知
         */
        public boolean shouldShow() {
            // Only an A/B-tested entry with a nonzero testType is hidden; for example isAbTest
            // true with testType 1 gives false, while isAbTest false gives true whatever the
            // testType.
            return !abTestEnabled || testType == 0;
        }

        /**
         * 是否有次数限制
         *
         * @return true: 限制次数; false: 不限制
         */
        public boolean isNoLimited() {
            // Returns the stored noLimit, which getNotificationConfig sets to the negation of the
            // JSON "isNoLimited" flag, and to true when no entry matches.
            return noLimit;
        }

        private CloudConfigItem(boolean abTestEnabled, int testType, boolean noLimit, int thresholdSize) {
            this.abTestEnabled = abTestEnabled;
            this.testType = testType;
            this.noLimit = noLimit;
            this.thresholdSize = thresholdSize;
        }
    }

    /**
     * Runs the post and then parses in the same call; an empty or unparsable response leaves the
     * previously stored config untouched.
     */
    @WorkerThread
    public static void fetchCloudConfig() {
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", "11-04");
        String response = NetUtil.post(params, ServerUrls.getAdUrl(Application.getInstance()),
                "YOUR_SIGNATURE_KEY");
        parseCloudConfig(response);
    }

    private static void saveCloudConfig(String config) {
        // commit writes synchronously and replaces any earlier value under "config".
        Application.getInstance().getSharedPreferences("notification_cloud_control", Context.MODE_PRIVATE).edit().putString("config", config).commit();
    }

    private static void parseCloudConfig(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        // Any JSON error ends parsing silently, keeping the older stored config.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray == null || dataArray.length() == 0) {
                return;
            }
            int length = dataArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject tempObject = dataArray.optJSONObject(i);
                if (tempObject != null) {
                    JSONObject configJson = tempObject.optJSONObject("data");
                    // The loop breaks after the first match, so later elements with a "Cleaner"
                    // value are ignored.
                    if (configJson != null && configJson.has("Cleaner")) {
                        String configContent = configJson.getString("Cleaner");
                        saveCloudConfig(configContent);
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    private static String loadCloudConfig() {
        return Application.getInstance().getSharedPreferences("notification_cloud_control", Context.MODE_PRIVATE).getString("config", "");
    }

    @NonNull
    public static CloudConfigItem getNotificationConfig(int notificationKey) {
        // Taken first so that a matching stored entry without thresholdSize still falls back to
        // it.
        int thresholdSize = getDefaultThreshold(notificationKey);
        String json = loadCloudConfig();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                for (int index = 0; index < length; index++) {
                    JSONObject tempObject = jsonArray.optJSONObject(index);
                    // A missing notificationKey reads as 0. A non-object element makes tempObject
                    // null, and the resulting exception ends the search with defaults. The first
                    // matching entry wins.
                    int key = tempObject.optInt("notificationKey");
                    if (key == notificationKey) {
                        // Example: key 1008 with stored
                        // [{"notificationKey":1008,"isAbTest":true,"testType":1}] gives isAbTest
                        // true, testType 1, noLimit true and threshold 3, so shouldShow is false.
                        return new CloudConfigItem(
                                tempObject.optBoolean("isAbTest"),
                                tempObject.optInt("testType"),
                                !tempObject.optBoolean("isNoLimited"),
                                tempObject.optInt("thresholdSize", thresholdSize));
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return new CloudConfigItem(false, 0, true, thresholdSize);
    }

    /**
     * Keys other than the three listed get a threshold of 0.
     */
    private static int getDefaultThreshold(int notificationKey) {
        switch (notificationKey) {
            case 1007:
                return 1000;
            case 1008:
                return 3;
            case 1010:
                return 3000;
            default:
                return 0;
        }
    }
}
