/*
 * Holds one process-wide A/B test client and reports which experiment id applies to the installed
 * app version. getInstance builds the client on its first call, and only when privacy is enabled.
 * getLatestVersion queries the client with the current versionCode and returns 0 when no client
 * exists. All state is static, and creation is guarded by the class lock that the synchronized
 * getInstance holds.
 */
package app.cleaner.stats;

import android.content.Context;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.PrivacyUtils;
import com.miui.optimizecenter.util.UserIdUtil;

import com.xiaomi.abtest.ABTest;
import com.xiaomi.abtest.ABTestConfig;
import com.xiaomi.abtest.ExperimentInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton that owns the static A/B test client.
 */
public class CleanerManager {
    private static CleanerManager instance;
    private static Context context = Application.getInstance();
    private static ABTest cleaner;

    private CleanerManager() {
    }

    /**
     * If privacy is off on the first call, cleaner stays null. Because instance is then set, later
     * calls never run initCleaner again, and getLatestVersion keeps returning 0.
     */
    public static synchronized CleanerManager getInstance() {
        if (instance == null) {
            initCleaner();
            instance = new CleanerManager();
        }
        return instance;
    }

    private static void initCleaner() {
        if (!PrivacyUtils.isPrivacyEnabled(context)) {
            return;
        }
        // Releases the previous client's single instance before a new client replaces it.
        if (cleaner != null) {
            cleaner.clearSingleInstance();
        }
        ABTestConfig.Builder builder = new ABTestConfig.Builder();
        builder.setAppName("Miui.alterel");
        builder.setUserId(String.valueOf(UserIdUtil.getCurrentUserId()));
        builder.setDeviceId(AndroidUtils.getAndroidId(context));
        builder.setDisableLoadTimer(false);
        builder.setLoadConfigInterval(600);
        cleaner = ABTest.abTestWithConfig(context, builder.build());

        ABTest.setIsLoadConfigWhenBackground(true);
    }

    public int getLatestVersion() {
        if (cleaner == null) {
            return 0;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("versionCode", String.valueOf(AndroidUtils.getVersionCode(context, context.getPackageName())));
        Map<String, ExperimentInfo> versions = cleaner.getExperiments(params);
        int version = 0;
        if (versions != null) {
            for (ExperimentInfo result : versions.values()) {
                if (result != null) {
                    // This is overwritten for each non-null entry, so with several experiments the
                    // result is the id of whichever entry the map iterates last.
                    version = result.getExpId();
                }
            }
        }
        return version;
    }
}
