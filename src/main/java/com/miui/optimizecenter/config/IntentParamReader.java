package com.miui.optimizecenter.config;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentParamReader {
    /**
     * A string extra wins. An empty or absent extra falls back to the data URI query parameter. A
     * null intent or empty key gives null.
     */
    public static String getExtra(Intent intent, String str) {
        if (intent == null || TextUtils.isEmpty(str)) {
            return null;
        }
        String stringExtra = intent.getStringExtra(str);
        if (TextUtils.isEmpty(stringExtra)) {
            return getUriParameter(intent, str);
        }
        return stringExtra;
    }

    public static String getUriParameter(Intent intent, String str) {
        Uri data;
        if (intent == null || TextUtils.isEmpty(str) || (data = intent.getData()) == null) {
            return null;
        }
        return data.getQueryParameter(str);
    }
}
