/*
 * Keeps six string white lists, each stored as a JSON array string under its own key in a private
 * preferences file. A lazily created instance serves all callers. Each getter parses its key
 * through readList into a fresh list. The Editor stages raw JSON strings exactly as given and
 * persists them only through commitAsync, which commits on the executor's light pool, so a getter
 * called right afterwards may still return the old value.
 */
package com.miui.optimizecenter.settings2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.optimizecenter.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WhiteListStore {
    /**
     * Created by the first getInstance call, and the context of later calls is ignored.
     */
    private static WhiteListStore instance;
    private Context context;
    private SharedPreferences preferences;

    private WhiteListStore(Context context) {
        this.context = context.getApplicationContext();
        // The preferences are opened from the context passed in, while the field keeps its
        // application context.
        this.preferences = context.getSharedPreferences("white_list_sp_file_name", Context.MODE_PRIVATE);
    }

    public List<String> getResetWhiteList() {
        return readList("key_app_reset_white_list");
    }

    public List<String> getSpecificWhiteList() {
        return readList("key_app_specific_white_list");
    }

    public List<String> getFastScanPathWhiteList() {
        return readList("key_fast_scan_path_white_list");
    }

    public List<String> getScanPathWhiteList() {
        return readList("key_scan_path_white_list");
    }

    public List<String> getScanPkgWhiteList() {
        return readList("key_scan_pkg_white_list");
    }

    public List<String> getUninstallApkWhiteList() {
        return readList("key_uninstall_apk_white_list");
    }

    public static WhiteListStore getInstance(Context context) {
        if (instance == null) {
            instance = new WhiteListStore(context);
        }
        return instance;
    }

    /**
     * The empty-string default for a missing key fails to parse, and the JSONException is caught,
     * so a missing key or any value that is not a JSON array yields an empty list rather than an
     * error. Empty entries are dropped: '["a","","b"]' gives [a, b]. Each call builds a new list,
     * so changing the result never changes the stored value.
     */
    private List<String> readList(String key) {
        String value = preferences.getString(key, "");
        List<String> result = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(value);
            for (int i = 0; i < arr.length(); i++) {
                String item = arr.getString(i);
                if (!TextUtils.isEmpty(item)) {
                    result.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Editor edit() {
        return new Editor();
    }

    /**
     * Setters store the given string without checking that it is JSON. A bad string is only
     * noticed when readList later returns an empty list for that key.
     */
    public class Editor {
        SharedPreferences.Editor editor;

        public Editor() {
            editor = WhiteListStore.this.preferences.edit();
        }

        public Editor setResetWhiteList(String json) {
            editor.putString("key_app_reset_white_list", json);
            return this;
        }

        public Editor setSpecificWhiteList(String json) {
            editor.putString("key_app_specific_white_list", json);
            return this;
        }

        public Editor setFastScanPathWhiteList(String json) {
            editor.putString("key_fast_scan_path_white_list", json);
            return this;
        }

        public Editor setScanPathWhiteList(String json) {
            editor.putString("key_scan_path_white_list", json);
            return this;
        }

        public Editor setScanPkgWhiteList(String json) {
            editor.putString("key_scan_pkg_white_list", json);
            return this;
        }

        public Editor setUninstallApkWhiteList(String json) {
            editor.putString("key_uninstall_apk_white_list", json);
            return this;
        }

        /**
         * The only way this Editor persists its staged values. The commit runs later on another
         * thread, and its result is not reported back.
         */
        public void commitAsync() {
            TaskExecutor.getInstance().executeLight(new WhiteListEditorCommitTask(this));
        }
    }
}
