/*
 * Reaches a preference provider in another package through ContentResolver.call, to read and write
 * string lists and to save an uninstall reminder list parsed from JSON. Each request is a Bundle
 * carrying a type, a key and either a value or a default, sent as "GET" or "SET" to the provider's
 * "callPreference" method.
 */
package clean.settings;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.Application;

import app.util.UserIdUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public abstract class PreferenceStore {
    private static final ContentResolver resolver;

    static {
        // Runs when the class loads, so Application.getInstance() must already return the app
        // before any method here is used.
        resolver = Application.getInstance().getContentResolver();
    }

    private static Bundle callProvider(String method, Bundle extras) {
        Uri uri;
        // For the two special users the authority gets a "user@" prefix, the platform's form for
        // addressing a provider in another user: user 110 targets its own user and user 999
        // targets user 0. All other users use the plain URI.
        if (UserIdUtils.isUserId110()) {
            Uri uri1 = Uri.parse("content://com.miui.securitycenter.remoteprovider");
            Uri.Builder builder = uri1.buildUpon();
            builder.encodedAuthority("110@" + uri1.getEncodedAuthority());
            uri = builder.build();
        } else if (UserIdUtils.isUserId999()) {
            Uri uri1 = Uri.parse("content://com.miui.securitycenter.remoteprovider");
            Uri.Builder builder = uri1.buildUpon();
            builder.encodedAuthority("0@" + uri1.getEncodedAuthority());
            uri = builder.build();
        } else {
            uri = Uri.parse("content://com.miui.securitycenter.remoteprovider");
        }
        return resolver.call(uri, "callPreference", method, extras);
    }

    public static ArrayList getStringList(String key, ArrayList defValue) {
        Bundle bundleArgs = new Bundle();
        bundleArgs.putInt("type", 5);
        bundleArgs.putString("key", key);
        bundleArgs.putStringArrayList("default", defValue);
        Bundle bundleRet = callProvider("GET", bundleArgs);
        // A null reply returns defValue, but a non-null reply without the key returns null rather
        // than the default.
        if (bundleRet != null) {
            return bundleRet.getStringArrayList(key);
        }
        return defValue;
    }

    public static List getWhiteListApp() {
        return getStringList("key_white_list_app", new ArrayList());
    }

    public static void setStringList(String key, ArrayList value) {
        Bundle bundleArgs = new Bundle();
        bundleArgs.putInt("type", 5);
        bundleArgs.putString("key", key);
        bundleArgs.putStringArrayList("value", value);
        callProvider("SET", bundleArgs);
    }

    /**
     * Null or empty input writes nothing. Otherwise it expects a JSON array whose first object
     * holds "uninstallReminderList": [{"uninstallReminderList":["a","b"]}] saves [a, b], and []
     * saves an empty list. On a parse error it still saves whatever was gathered, which may be
     * empty.
     */
    public static void saveUninstallReminderList(String set_info) {
        if (!TextUtils.isEmpty(set_info)) {
            ArrayList<String> sysWhiteList = new ArrayList();
            try {
                JSONArray ja = new JSONArray(set_info);
                if (ja.length() > 0) {
                    JSONArray array = ja.getJSONObject(0).getJSONArray("uninstallReminderList");
                    for (int i = 0; i < array.length(); i++) {
                        sysWhiteList.add(array.getString(i));
                    }
                }
            } catch (Exception e) {
                Log.e("PreferenceStrore", "Parse uninstall data error", e);
            }
            // getWhiteListApp reads this same key back.
            setStringList("key_white_list_app", sysWhiteList);
        }
    }
}
