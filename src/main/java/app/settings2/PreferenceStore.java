/*
 * Reads and writes preference values held by a content provider, calling it through
 * ContentResolver.call with a method name and a Bundle. callProvider builds the provider URI,
 * prefixing the authority for two special user checks, and turns a SecurityException into a null
 * result. The string-list helpers pack a type code, a key and a value or default into the bundle.
 * saveUninstallWhiteList parses a JSON payload into such a list and stores it under the key that
 * getWhiteListApps reads.
 */
package app.settings2;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import app.util2.UserHandleUtils;

public abstract class PreferenceStore {

    /**
     * Taken from the Application singleton when the class loads, so that instance must exist
     * before this class is first used.
     */
    private static final ContentResolver resolver = Application.getInstance().getContentResolver();

    // For some users the provider authority is prefixed with a user id.
    private static Bundle callProvider(String method, Bundle bundle) {
        Uri uri;
        // isUser110 prefixes the authority with 110@ and isUser999 with 0@; every other user gets
        // the unprefixed URI.
        if (UserHandleUtils.isUser110()) {
            Uri baseUri = Uri.parse("content://com.miui.securitycenter.remoteprovider");
            Uri.Builder builder = baseUri.buildUpon();
            builder.encodedAuthority("110@" + baseUri.getEncodedAuthority());
            uri = builder.build();
        } else if (UserHandleUtils.isUser999()) {
            Uri baseUri = Uri.parse("content://com.miui.securitycenter.remoteprovider");
            Uri.Builder builder = baseUri.buildUpon();
            builder.encodedAuthority("0@" + baseUri.getEncodedAuthority());
            uri = builder.build();
        } else {
            uri = Uri.parse("content://com.miui.securitycenter.remoteprovider");
        }
        // Only SecurityException is caught; any other exception from the call reaches the caller.
        try {
            return resolver.call(uri, "callPreference", method, bundle);
        } catch (SecurityException e) {
            Log.e("PreferenceStore", "callPreference denied", e);
            return null;
        }
    }

    /**
     * The same type value is sent by get and put. A null reply returns the caller's default;
     * otherwise the list is read from the reply under the key.
     */
    public static ArrayList getStringList(String key, ArrayList defaultValue) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 5);
        bundle.putString("key", key);
        bundle.putStringArrayList("default", defaultValue);
        Bundle result = callProvider("GET", bundle);
        if (result == null) {
            return defaultValue;
        }
        return result.getStringArrayList(key);
    }

    public static List getWhiteListApps() {
        return getStringList("key_white_list_app", new ArrayList());
    }

    public static void putStringList(String key, ArrayList value) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 5);
        bundle.putString("key", key);
        bundle.putStringArrayList("value", value);
        callProvider("SET", bundle);
    }

    /**
     * Empty input returns without touching the stored list. Otherwise only the first element's
     * uninstallReminderList is read, and a parse error keeps the items read so far. The resulting
     * list, even if empty, replaces the stored one.
     */
    public static void saveUninstallWhiteList(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        ArrayList list = new ArrayList();
        try {
            JSONArray array = new JSONArray(result);
            if (array.length() > 0) {
                JSONArray listArray = array.getJSONObject(0).getJSONArray("uninstallReminderList");
                for (int i = 0; i < listArray.length(); i++) {
                    list.add(listArray.getString(i));
                }
            }
        } catch (Exception e) {
            Log.e("PreferenceStrore", "Parse uninstall data error", e);
        }
        putStringList("key_white_list_app", list);
    }
}
