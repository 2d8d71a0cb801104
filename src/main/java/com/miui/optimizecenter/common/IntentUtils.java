/*
 * Reads a named string value from an Intent, trying its string extra first and then the matching
 * query parameter of its data URI.
 */
package com.miui.optimizecenter.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class IntentUtils {
    public static final IntentUtils INSTANCE = new IntentUtils();

    private IntentUtils() {
    }

    /**
     * Never returns null: a null intent, an empty key, or no non-empty value in either source
     * yields the literal "unknow".
     */
    public static final String getIntentParam(Intent intent, String key) {
        String param = "unknow";
        if (intent != null && !TextUtils.isEmpty(key)) {
            String stringExtra = intent.getStringExtra(key);
            // Fall back to the data URI's query parameter
            if (TextUtils.isEmpty(stringExtra)) {
                stringExtra = getQueryParam(intent, key);
            }
            if (!TextUtils.isEmpty(stringExtra)) {
                param = stringExtra;
            }
        }
        return param;
    }

    /**
     * Unlike getIntentParam, yields null when the intent, key or data URI is missing.
     */
    public static final String getQueryParam(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return null;
        }
        Uri data = intent.getData();
        if (data != null) {
            return data.getQueryParameter(key);
        }
        return null;
    }
}
