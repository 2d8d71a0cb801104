package com.miui.optimizecenter.identifier;

import android.content.Context;
import android.text.TextUtils;

import app.identity.IdProvider;

public class IdentifierProvider {
    /**
     * Returns an empty string, never null, when the device gives no identifier.
     */
    public static String getIdentifier(Context context) {
        String oaid = IdProvider.getOaid(context.getApplicationContext());
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }
}
