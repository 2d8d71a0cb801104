/*
 * Supplies an identifier that is always the empty string, whatever context is passed.
 */
package com.miui.optimizecenter.identifier;

import android.content.Context;

public class EmptyIdentifierProvider {
    public static String getIdentifier(Context context) {
        return "";
    }
}
