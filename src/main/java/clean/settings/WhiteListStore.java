/*
 * Keeps four string lists in a private SharedPreferences file, each stored as a single JSON array
 * string. Writes go through a WhiteListEditor that buffers puts and saves them on a background
 * thread, and the getters parse the stored text back into lists. Each editor setter pairs with the
 * getter that uses the same key.
 */
package clean.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.clean2.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONException;

public class WhiteListStore {
    private static WhiteListStore instance;
    private Context context;
    private SharedPreferences prefs;

    public class WhiteListEditor {
        /**
         * Created from the store's prefs when the editor is built, so each newEditor call collects
         * its own changes.
         */
        SharedPreferences.Editor editor = prefs.edit();

        /**
         * Despite the name, this runs a blocking commit() on TaskExecutor. It returns before
         * the write ends and drops the result.
         */
        public void apply() {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    editor.commit();
                }
            });
        }

        public WhiteListEditor setFastScanPathWhiteList(String value) {
            // Stores the text as given; readList expects JSON array text, so anything else reads
            // back as an empty list.
            editor.putString("key_fast_scan_path_white_list", value);
            return this;
        }

        public WhiteListEditor setScanPathWhiteList(String value) {
            editor.putString("key_scan_path_white_list", value);
            return this;
        }

        public WhiteListEditor setScanPkgWhiteList(String value) {
            editor.putString("key_scan_pkg_white_list", value);
            return this;
        }

        public WhiteListEditor setUninstallApkWhiteList(String value) {
            editor.putString("key_uninstall_apk_white_list", value);
            return this;
        }
    }

    private WhiteListStore(Context context) {
        this.context = context.getApplicationContext();
        // Uses its own named file rather than the default preferences, so these keys never mix
        // with AlteRelSettings.
        this.prefs = context.getSharedPreferences("white_list_sp_file_name", Context.MODE_PRIVATE);
    }

    /**
     * An absent key yields "", which new JSONArray rejects, so the result is an empty list. Empty
     * strings are dropped: ["/a","","/b"] gives [/a, /b].
     */
    private List readList(String usable_engine_list_key) {
        String result = this.prefs.getString(usable_engine_list_key, "");
        List<String> usableEngines = new ArrayList();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                String s = array.getString(i);
                if (!TextUtils.isEmpty(s)) {
                    usableEngines.add(s);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return usableEngines;
    }

    /**
     * Built on the first call, and later calls ignore the context they pass.
     */
    public static WhiteListStore getInstance(Context context) {
        if (instance == null) {
            instance = new WhiteListStore(context);
        }
        return instance;
    }

    public WhiteListEditor newEditor() {
        return new WhiteListEditor();
    }

    public List getFastScanPathWhiteList() {
        return readList("key_fast_scan_path_white_list");
    }

    public List getScanPathWhiteList() {
        return readList("key_scan_path_white_list");
    }

    public List getScanPkgWhiteList() {
        return readList("key_scan_pkg_white_list");
    }

    public List getUninstallApkWhiteList() {
        return readList("key_uninstall_apk_white_list");
    }
}
