/*
 * Builds a language_country string from the app context's current locale.
 */
package com.galrator.language;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.galrator.common.GalraTorContext;

import java.util.Locale;

public class LanguageManager {

    private LanguageManager() {
        // avoid instantiation
    }

    public static String getLanguageTag() {
        try {
            Context context = GalraTorContext.getContext();
            Configuration config = context.getResources().getConfiguration();
            Locale locale = config.locale;
            // For language en and country US this gives en_US; with no country it gives en_. Any
            // failure, such as a null context, is logged and yields an empty string.
            return TextUtils.join("_", new String[]{locale.getLanguage(), locale.getCountry()});
        } catch (Exception e) {
            Log.e("LanguageManager", "e:" + e.getMessage());
        }
        return "";
    }


}
