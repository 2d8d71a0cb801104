package com.miui.optimizecenter.identifier;

import android.content.Context;
import android.text.TextUtils;

import shared.utils.identity.IdentityHelper;

public class IdentifierProvider {
    /**
     * Returns an empty string, never null, when the helper is unsupported or gives nothing.
     */
    public static String getIdentifier(Context context) {
        if (!IdentityHelper.isSupported()) {
            return "";
        }
        String str = IdentityHelper.getIdentifier(context.getApplicationContext());
        return TextUtils.isEmpty(str) ? "" : str;
    }
}
