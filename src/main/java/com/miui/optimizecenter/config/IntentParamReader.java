/*
 * Reads a string parameter from an Intent. It prefers a string extra and falls back to the
 * matching query parameter of the Intent's data URI.
 */
package com.miui.optimizecenter.config;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentParamReader {
    public static String getExtra(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String stringExtra = intent.getStringExtra(key);
        // An empty extra counts as absent: an extra of "" together with data "?key=abc" gives
        // "abc".
        if (TextUtils.isEmpty(stringExtra)) {
            return getUriParameter(intent, key);
        }
        return stringExtra;
    }

    public static String getUriParameter(Intent intent, String key) {
        Uri data;
        if (intent == null || TextUtils.isEmpty(key) || (data = intent.getData()) == null) {
            return null;
        }
        return data.getQueryParameter(key);
    }
}
