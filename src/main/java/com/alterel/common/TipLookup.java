/*
 * Looks up tip strings in the shared LocalStringCache through getString4. getStringOrDefault
 * passes a holder that the cache fills. If no string comes back, it returns defaultTip when the
 * holder is true. Otherwise it returns the text of a DefaultText built from null.
 */
package com.alterel.common;

import com.alterel.func.cache.LocalStringCache;

public final class TipLookup {
    public static String getString(String token, String tipTokenLocal, int id, String formatToken) {
        // No holder is passed here, so a missing string is returned as it comes from the cache.
        return LocalStringCache.getInstance().getString4(token, tipTokenLocal, id, formatToken, null);
    }

    public static String getStringOrDefault(String token, String defaultToken, String formatToken, int id, String defaultTip) {
        LocalStringCache.BooleanCallback.BooleanHolder holder = new LocalStringCache.BooleanCallback.BooleanHolder();
        String tip = LocalStringCache.getInstance().getString4(token, defaultToken, id, null, holder);
        if (tip != null) {
            return tip;
        }
        if (holder.getResult()) {
            return defaultTip;
        }
        return new LocalStringCache.DefaultSource.DefaultText(null).getText();
    }

    public static void log(String msg) {
    }
}
