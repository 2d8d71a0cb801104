/*
 * Keeps the memory clean whitelist JSON on the device, preferring a pulled cloud copy in the app
 * data dir and falling back to the bundled asset. pullCloudWhiteList fetches the list and checks
 * that it parses into a successful response. Only then does it overwrite the stored copy, which
 * getLocalWhiteListJson returns from then on.
 */
package com.miui.optimizecenter.whitelist;

import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.config.SecurityDebugConfig;
import com.miui.optimizecenter.manager.engine.mi.scanner.MemoryCheckManager;
import com.miui.optimizecenter.util.FileUtils2;
import com.miui.optimizecenter.util.GsonUtils;
import com.miui.optimizecenter.util.NetUtil;

public class MemoryCleanWhiteList {
    /**
     * Host chosen once at class load from the build flavor; international builds use a separate
     * host.
     */
    public static final String PULL_URL = miui.os.Build.IS_INTERNATIONAL_BUILD ?
            "https://cleaner-intl.example" : "https://cleaner.example";

    private static final String TAG = "MemoryCleanWhiteList";

    public static String getLocalWhiteListJson() {
        final String json = FileUtils2.readFileFromDataDir("CleanConfig", "memory_clean_white_list", Application.getInstance());
        // A null or empty data file, e.g. before the first successful pull, falls back to the
        // asset shipped with the app.
        if (TextUtils.isEmpty(json)) {
            return FileUtils2.readAssetText(Application.getInstance(), "memory_clean_white_list.json");
        }
        return json;
    }

    public static void pullCloudWhiteList() {
        String config = NetUtil.get(PULL_URL + "/gc/mem/hold/apps");
        if(TextUtils.isEmpty(config)) {
            return;
        }
        // The parse only validates the response; the raw config string, not the parsed entity, is
        // what gets stored.
        try {
            MemoryCheckManager.ResponseEntity entity = (MemoryCheckManager.ResponseEntity) GsonUtils.fromJson2(config,
                    new MemoryCheckResponseType().getType());
            if (entity != null && entity.isSuccess()){
                if(SecurityDebugConfig.debugEnabled){
                    Log.i(TAG,"pullCloudWhiteList: " + config);
                }
                FileUtils2.writeFileToDataDir("CleanConfig", "memory_clean_white_list", config, Application.getInstance());
            }
        } catch (Exception e) {
            // Parse or write failures are only logged, leaving any earlier stored copy in place.
            Log.e(TAG, "pullCloudWhiteList: fail " + e.getMessage());
        }
    }

    public static void scheduleCloudPull() {
        TaskExecutor.getInstance().executeLight(()->pullCloudWhiteList());
    }
}
