package com.miui.optimizecenter.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class IntentUtils {
    public static final IntentUtils INSTANCE = new IntentUtils();

    private IntentUtils() {
    }

    /**
     * Returns the literal "unknow" when the intent is null, the key is empty, or neither the extra
     * nor the query parameter is non-empty. Callers comparing against it must match that spelling.
     */
    public static final String getIntentParam(Intent intent, String str) {
        String str2 = "unknow";
        if (intent != null && !TextUtils.isEmpty(str)) {
            String stringExtra = intent.getStringExtra(str);
            // Fall back to the data URI's query parameter
            if (TextUtils.isEmpty(stringExtra)) {
                stringExtra = getQueryParam(intent, str);
            }
            if (!TextUtils.isEmpty(stringExtra)) {
                str2 = stringExtra;
            }
        }
        return str2;
    }

    /**
     * Null for a null intent, an empty key, no data URI, or an absent parameter.
     */
    public static final String getQueryParam(Intent intent, String str) {
        if (intent == null || TextUtils.isEmpty(str)) {
            return null;
        }
        Uri data = intent.getData();
        if (data != null) {
            return data.getQueryParameter(str);
        }
        return null;
    }
}
