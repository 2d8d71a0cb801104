/*
 * Fetches notification settings from a cloud service, caches the relevant JSON string in shared
 * preferences, and answers per-notification lookups from that cache. fetchCloudConfig passes the
 * response to parseCloudConfig, which stores the value of the first "Cleaner" entry it finds.
 * getCloudConfig parses the cached string as a JSON array and builds a CloudConfigEntry for the
 * matching "notificationKey". Until a fetch has stored something, and whenever parsing fails,
 * lookups fall back to getDefaultThreshold.
 */
package app.notification;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.optimizecenter.Application;

import app.device.DeviceInfo;
import app.util.CloudRequester;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NotificationCloudConfig {
    /**
     * Example: a cache of [{"notificationKey":1008,"isNoLimited":true}] for id 1008 gives abTest
     * false, testType 0, limited false, and threshold 3 from the default, since "thresholdSize" is
     * missing. Any exception while parsing or scanning, including a non-object array element,
     * abandons the search and returns the default entry.
     */
    public static CloudConfigEntry getCloudConfig(int notificationId) {
        final int defaultThresholdSize = getDefaultThreshold(notificationId);
        final String string = loadCachedConfig();
        if (!TextUtils.isEmpty(string)) {
            try {
                final JSONArray jSONArray = new JSONArray(string);
                for (int i = 0; i < jSONArray.length(); i++) {
                    final JSONObject optJSONObject = jSONArray.optJSONObject(i);
                    if (optJSONObject.optInt("notificationKey") == notificationId) {
                        // XOR with true negates isNoLimited, so a missing key (optBoolean false)
                        // yields limited = true.
                        return new CloudConfigEntry(optJSONObject.optBoolean("isAbTest"), optJSONObject.optInt("testType"), optJSONObject.optBoolean("isNoLimited") ^ true, optJSONObject.optInt("thresholdSize", defaultThresholdSize));
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Used when there is no cache, no matching entry, or a parse error: not an A/B test, type
        // 0, limited, default threshold.
        return new CloudConfigEntry(false, 0, true, defaultThresholdSize);
    }

    /**
     * Fixed fallbacks: 1007 gives 1000, 1008 gives 3, 1010 gives 3000, and any other id gives 0.
     */
    private static int getDefaultThreshold(int notificationId) {
        if (notificationId != 1007) {
            if (notificationId != 1008) {
                if (notificationId != 1010) {
                    return 0;
                }
                return 3000;
            }
            return 3;
        }
        return 1000;
    }

    private static String loadCachedConfig() {
        // Mode 0 is Context.MODE_PRIVATE. The empty default makes getCloudConfig skip parsing and
        // use defaults.
        return Application.getInstance().getSharedPreferences("notification_cloud_control", 0).getString("config", "");
    }

    /**
     * The response goes straight to parseCloudConfig. A null or empty response leaves the existing
     * cache unchanged.
     */
    public static void fetchCloudConfig() {
        HashMap hashMap = new HashMap();
        hashMap.put("channel", "11-04");
        String response = CloudRequester.request(hashMap, DeviceInfo.getParams(Application.getInstance()), "YOUR_CLOUD_APP_KEY");
        parseCloudConfig(response);
    }

    /**
     * Expects an object whose "data" array holds items that each have their own "data" object. The
     * first one containing "Cleaner" wins, and later items are ignored. getString stores the value
     * in string form, and getCloudConfig later parses it as a JSON array. Malformed input is
     * swallowed and leaves the cache as it was.
     */
    private static void parseCloudConfig(String responseBody) {
        if (TextUtils.isEmpty(responseBody)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONObject(responseBody).optJSONArray("data");
            if (jsonArray != null && jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    if (item != null) {
                        JSONObject data = item.optJSONObject("data");
                        if (data != null && data.has("Cleaner")) {
                            String cleaner = data.getString("Cleaner");
                            saveCachedConfig(cleaner);
                            return;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void saveCachedConfig(String config) {
        Application application = Application.getInstance();
        SharedPreferences preferences = application.getSharedPreferences("notification_cloud_control", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("config", config);
        // commit writes synchronously, so a getCloudConfig call made right after a fetch sees the
        // new value.
        editor.commit();
    }

    /**
     * Immutable snapshot of one notification's cloud settings. Only the threshold is exposed.
     */
    public static class CloudConfigEntry {
        private final boolean abTest;
        private final int testType;
        private final boolean limited;
        private final int threshold;

        private CloudConfigEntry(boolean abTest, int testType, boolean limited, int thresholdSize) {
            this.abTest = abTest;
            this.testType = testType;
            this.limited = limited;
            this.threshold = thresholdSize;
        }

        public int getThreshold() {
            return this.threshold;
        }
    }
}
