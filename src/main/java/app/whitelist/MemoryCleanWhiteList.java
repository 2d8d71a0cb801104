/*
 * Supplies the memory-clean whitelist as a JSON string and refreshes it from a cloud endpoint.
 * Readers take the copy saved under CleanConfig and fall back to the bundled asset when nothing is
 * saved. refreshWhiteList runs the pull on a background executor, and a successful pull overwrites
 * that saved copy so the next read sees it.
 */
package app.whitelist;

import android.text.TextUtils;
import android.util.Log;

import com.google.common.reflect.TypeToken;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.manager.engine.mi.scanner.MemoryCheckManager;

import java.lang.reflect.Type;

import app.util.CloudRequester;
import util.FileUtils2;
import app.util.JsonUtils;

import app.util2.BackgroundExecutor;

import build.BuildConfig;
import debug.DebugConfig;

public abstract class MemoryCleanWhiteList {
    /**
     * The host is chosen at build time: the international build uses its own host and every other
     * build uses the domestic one.
     */
    public static final String baseUrl = BuildConfig.IS_INTERNATIONAL_BUILD
            ? "https://flash.sec.intl.example"
            : "https://flash.sec.example";

    public static String readCachedWhiteList() {
        String cached = FileUtils2.readPackageList("CleanConfig", "memory_clean_white_list",
                Application.getInstance());
        if (TextUtils.isEmpty(cached)) {
            cached = FileUtils2.readAssetText(Application.getInstance(), "memory_clean_white_list.json");
        }
        return cached;
    }

    public static void pullCloudWhiteList() {
        String response = CloudRequester.get(baseUrl + "/gc/mem/hold/apps");
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            Type type = new TypeToken<
                    MemoryCheckManager.ResponseEntity>() { }.getType();
            MemoryCheckManager.ResponseEntity entity =
                    (MemoryCheckManager.ResponseEntity) JsonUtils.fromJsonType(response, type);
            // The raw response is stored only when it parses to an entity that reports success;
            // empty, unparsable or failed responses leave the saved copy unchanged, and exceptions
            // are only logged.
            if (entity == null || !entity.isSuccess()) {
                return;
            }
            if (DebugConfig.DEBUG) {
                Log.i("MemoryCleanWhiteList", "pullCloudWhiteList: " + response);
            }
            FileUtils2.writePackageList("CleanConfig", "memory_clean_white_list",
                    response, Application.getInstance());
        } catch (Exception e) {
            Log.e("MemoryCleanWhiteList", "pullCloudWhiteList: fail " + e.getMessage());
        }
    }

    public static void refreshWhiteList() {
        BackgroundExecutor.getInstance().execute(MemoryCleanWhiteList::pullCloudWhiteList);
    }
}
