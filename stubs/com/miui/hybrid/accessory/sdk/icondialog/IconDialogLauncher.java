// Stand-in for com.miui.hybrid.accessory.sdk.icondialog.IconDialogLauncher (the maker's quick-app
// accessory SDK, not served): offers quick-app icons for the given apps only when the quick-app
// platform is installed; on a device without it no dialog shows.
package com.miui.hybrid.accessory.sdk.icondialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

public class IconDialogLauncher {
    private static final String TAG = "IconDialogLauncher";
    private static final String HYBRID_PACKAGE = "com.miui.hybrid";

    /** No dialog was shown. */
    public static final int RESULT_NOT_SHOWN = -1;

    /**
     * Returns RESULT_NOT_SHOWN: the stand-in has no quick-app server to ask which icons exist.
     */
    public static int showDialog(Context context, List<String> appList, long timeout) {
        if (context == null || appList == null || appList.isEmpty()) {
            return RESULT_NOT_SHOWN;
        }
        try {
            context.getPackageManager().getPackageInfo(HYBRID_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "quick-app platform not installed");
        }
        return RESULT_NOT_SHOWN;
    }
}
