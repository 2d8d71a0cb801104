package com.alterel.scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alterel.env.EnvironmentInitializer;

import java.util.UUID;

/**
 * Whether the clean engine may use the network (set by the binder caller, kept in the engine's
 * preferences, off until allowed) and the type of the current connection.
 */
public class NetworkAccessUtil {
    private static final String PREFS = "clean_sdk_settings";
    private static final String KEY_NETWORK = "network_access";
    private static final String KEY_CLIENT_ID = "client_id";

    private NetworkAccessUtil() {
    }

    public static boolean isNetworkAccessEnabled(Context context) {
        return prefs(context).getBoolean(KEY_NETWORK, false);
    }

    public static void setNetworkAccessEnabled(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_NETWORK, enable).apply();
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public static String getNetworkType() {
        Context context = EnvironmentInitializer.getInstance().getContext();
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The id the engine's cloud requests carry: made once per install and kept.
     */
    public static synchronized String getClientId() {
        Context context = EnvironmentInitializer.getInstance().getContext();
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
