/*
 * Holds the statistics app credentials and fixes the reporting channel once, at class load, to
 * international or default from the platform build flag.
 */
package com.miui.optimizecenter.config;

import miui.os.Build;

public class MiStat {

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";

    private static final String CHANNEL_DEFAULT = "default";
    private static final String CHANNEL_INTERNATIONAL = "international";

    public static final String CHANNEL = getChannel();

    private static String getChannel() {
        return Build.IS_INTERNATIONAL_BUILD ? CHANNEL_INTERNATIONAL : CHANNEL_DEFAULT;
    }
}
