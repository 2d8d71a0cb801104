package com.alterel.base.util.device;

import android.os.Build;

/**
 * What the device's platform offers.
 */
public class FeatureChecker {

    /**
     * Whether browsers keep visited pages in a history table of their own (Android 3.0 on); before
     * that they live in the bookmarks table.
     */
    public static boolean isHistoryUriSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
