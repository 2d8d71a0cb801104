/*
 * Supplies the sync server adapter with its host, user agent and country. The host is read from
 * and written to MiCloudSettings under one key, and the user agent is built once per instance and
 * then reused.
 */
package com.xiaomi.opensdk.pdc;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.xiaomi.micloudsdk.provider.MiCloudSettings;

import java.util.Locale;

/**
 * Default implementation of {@link OpenPdcSyncServerAdapter.Environment}.
 */
public class DefaultEnvironment
        implements OpenPdcSyncServerAdapter.Environment {
    private static final String TAG = "DefaultEnvironment";

    private final Context mContext;

    private String mUserAgent;

    public DefaultEnvironment(Context context) {
        mContext = context;
    }

    @Override
    public String getHost() {
        String host = MiCloudSettings.getString(mContext.getContentResolver(), "com.xiaomi.opensdk.pdc.host");
        // When no host has been stored, the built-in default host is returned.
        return (host == null) ? "sync.openapi.example" : host;
    }

    @Override
    public String getUserAgent() {
        // Built on the first call and cached, so later calls return the same string, for example
        // "MODEL; MIUI/INCREMENTAL ALPHA".
        if (mUserAgent == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(Build.MODEL);
            sb.append("; MIUI/");
            sb.append(Build.VERSION.INCREMENTAL);
            try {
                // Marks alpha builds when the MIUI build class is present
                Class<?> miuiBuildClass = Class.forName("miui.os.Build");
                // If the class or field is missing, the exception is logged and the user agent
                // keeps only the model and build parts.
                boolean isAlphaBuild = (Boolean) miuiBuildClass.getField("IS_ALPHA_BUILD").get(null);
                if (isAlphaBuild) {
                    sb.append(' ').append("ALPHA");
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception in getUserAgent()", e);
            }
            mUserAgent = sb.toString();
        }
        return mUserAgent;
    }

    @Override
    public String getUserCountry() {
        // Read on each call, so a locale change shows up at once; this is an empty string when the
        // locale has no country.
        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    @Override
    public void setHost(String host) {
        // Writes the same key that getHost reads, so later getHost calls return this value.
        MiCloudSettings.putString(mContext.getContentResolver(), "com.xiaomi.opensdk.pdc.host", host);
    }
}
