/*
 * Static entry points that show the create-icon dialog for a list of apps through
 * IconDialogLauncher and return its int result.
 */
package com.miui.hybrid.accessory.sdk;

import android.content.Context;

import com.miui.hybrid.accessory.sdk.icondialog.IconDialogLauncher;

import java.util.List;

public class HybridAccessoryClient {
    public static final String TAG = "HybridAccessoryClient";

    public static int showCreateIconDialog(Context context, List<String> appList, long timeout) {
        return IconDialogLauncher.showDialog(context, appList, timeout);
    }

    public static int showCreateIconDialog(Context context, List<String> appList) {
        // Same call with a fixed timeout of 1000.
        return IconDialogLauncher.showDialog(context, appList, 1000L);
    }
}
