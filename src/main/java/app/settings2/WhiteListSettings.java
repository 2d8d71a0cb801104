/*
 * Keeps four string lists in a dedicated SharedPreferences file, each stored as a JSON array
 * string under its own key. getInstance lazily creates one shared instance. The getters parse the
 * stored string on every call. WhiteListEditor queues raw strings that reach disk only through
 * commitAsync.
 */
package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.clean2.TaskExecutor;

public class WhiteListSettings {

    /**
     * Created lazily on the first getInstance call; the context from that call is kept and later
     * ones are ignored.
     */
    private static WhiteListSettings instance;
    private Context context;
    private SharedPreferences preferences;

    /**
     * The separate file name keeps these lists apart from the default preferences that
     * CleanSettings uses.
     */
    private WhiteListSettings(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = context.getSharedPreferences("white_list_sp_file_name", Context.MODE_PRIVATE);
    }

    static SharedPreferences getPreferences(WhiteListSettings settings) {
        return settings.preferences;
    }

    public static WhiteListSettings getInstance(Context context) {
        if (instance == null) {
            instance = new WhiteListSettings(context);
        }
        return instance;
    }

    /**
     * Parses the stored array and drops empty or null items. A value that fails to parse is logged
     * and yields only the items read before the failure, so callers always get a list, never null.
     */
    private List getWhiteList(String whiteList) {
        String data = this.preferences.getString(whiteList, "");
        List list = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                String item = jsonArray.getString(i);
                if (!TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public WhiteListEditor createEditor() {
        return new WhiteListEditor();
    }

    public List getFastScanPathWhiteList() {
        return getWhiteList("key_fast_scan_path_white_list");
    }

    public List getScanPathWhiteList() {
        return getWhiteList("key_scan_path_white_list");
    }

    public List getScanPkgWhiteList() {
        return getWhiteList("key_scan_pkg_white_list");
    }

    public List getUninstallApkWhiteList() {
        return getWhiteList("key_uninstall_apk_white_list");
    }

    public class WhiteListEditor {
        SharedPreferences.Editor editor;

        public WhiteListEditor() {
            editor = WhiteListSettings.getPreferences(WhiteListSettings.this).edit();
        }

        /**
         * The commit runs on the TaskExecutor thread, so changes may not be on disk when this
         * returns; this is the editor's only save method.
         */
        public void commitAsync() {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    editor.commit();
                }
            });
        }

        /**
         * The setters store the string as given; getWhiteList later yields nothing for a value
         * that does not parse as a JSON array.
         */
        public WhiteListEditor setFastScanPathWhiteList(String whiteList) {
            editor.putString("key_fast_scan_path_white_list", whiteList);
            return this;
        }

        public WhiteListEditor setScanPathWhiteList(String whiteList) {
            editor.putString("key_scan_path_white_list", whiteList);
            return this;
        }

        public WhiteListEditor setScanPkgWhiteList(String whiteList) {
            editor.putString("key_scan_pkg_white_list", whiteList);
            return this;
        }

        public WhiteListEditor setUninstallApkWhiteList(String whiteList) {
            editor.putString("key_uninstall_apk_white_list", whiteList);
            return this;
        }
    }
}
