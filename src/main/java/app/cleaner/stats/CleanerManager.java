package app.cleaner.stats;

import android.content.Context;

import com.miui.optimizecenter.AppVersion;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.PrivacyUtils;
import com.miui.optimizecenter.util.UserIdUtil;

import app.abtest.client.CleanResult;
import app.abtest.client.CleanerClient;
import app.abtest.client.CleanerConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton that owns the static CleanerClient.
 */
public class CleanerManager {
    private static CleanerManager instance;
    /**
     * Resolved once at class load, so the application instance must exist before this class is
     * first touched.
     */
    private static Context context = Application.getInstance();
    private static CleanerClient cleaner;

    private CleanerManager() {
    }

    /**
     * Synchronized so that concurrent first calls run initCleaner only once.
     */
    public static synchronized CleanerManager getInstance() {
        if (instance == null) {
            initCleaner();
            instance = new CleanerManager();
        }
        return instance;
    }

    /**
     * Runs only on the first getInstance call. If privacy is disabled then, cleaner stays null for
     * the life of the process and getLatestVersion keeps returning 0.
     */
    private static void initCleaner() {
        if (!PrivacyUtils.isPrivacyEnabled(context)) {
            return;
        }
        // Releases any earlier client before replacing it.
        if (cleaner != null) {
            cleaner.release();
        }
        CleanerConfig.ConfigBuilder builder = new CleanerConfig.ConfigBuilder();
        builder.setAppName("Miui.alterel");
        builder.setUserId(String.valueOf(UserIdUtil.getCurrentUserId()));
        builder.setDeviceId(AndroidUtils.getAndroidId(context));
        builder.setLoadDisabled(false);
        builder.setLoadInterval(600);
        cleaner = CleanerClient.create(context, builder.build());

        CleanerClient.setEnabled(true);
    }

    /**
     * Returns 0 when there is no client, the result map is null, or every result is null.
     */
    public int getLatestVersion() {
        if (cleaner == null) {
            return 0;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("versionCode", String.valueOf(AppVersion.getInstance(context).getVersionCode()));
        Map<String, CleanResult> versions = cleaner.getResults(params);
        int version = 0;
        if (versions != null) {
            // If several results are non-null, the last one in the map's iteration order wins.
            for (CleanResult result : versions.values()) {
                if (result != null) {
                    version = result.getId();
                }
            }
        }
        return version;
    }
}
