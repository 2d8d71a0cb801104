/*
 * Chooses the ad-layout and statistics-report endpoints, taking the international host when
 * Build.IS_INTERNATIONAL_BUILD is set and the domestic host otherwise.
 */
package com.miui.optimizecenter.config;

import android.content.Context;

import miui.os.Build;

public class ServerUrls {
    public static String getAdUrl(Context context) {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return "https://adv.sec.intl.example/info/layout";
        }
        return "https://adv.sec.example/info/layout";
    }

    public static String getDataUrl() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return "https://data.sec.intl.example/stat/report";
        }
        return "https://data.sec.example/stat/report";
    }
}
