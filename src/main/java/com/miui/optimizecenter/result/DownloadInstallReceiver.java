/*
 * Passes download and install status broadcasts to InstallCacheManager, keyed by package name.
 * Broadcasts without a package name are ignored, and so are codes other than 1 to 5 and -1 to -3.
 */
package com.miui.optimizecenter.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadInstallReceiver extends BroadcastReceiver {

    public static final String TAG = "DownloadInstallReceiver";
    public static final String EXTRA_PACKAGENAME = "packageName";
    public static final String EXTRA_ERROR_CODE = "errorCode";

    private static final int DEFAULT_CODE = -100;

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the extra is missing, the default -100 matches no case, so the broadcast is dropped.
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, DEFAULT_CODE);
        if (intent.getStringExtra(EXTRA_PACKAGENAME) == null) {
            return;
        }
        switch (errorCode) {
        case 1:
            String packageName1 = intent.getStringExtra(EXTRA_PACKAGENAME);
                InstallCacheManager.getInstance(context).onChange(packageName1, errorCode);
            break;
        // These codes and code 1 are forwarded in the same way, with no extra data.
        case 2:
        case 3:
        case 4:
        case -1:
        case -2:
        case -3:
            String packageName = intent.getStringExtra(EXTRA_PACKAGENAME);
                InstallCacheManager.getInstance(context).onChange(packageName, errorCode);
            break;

        case 5:
            String extraPackageName = intent
                    .getStringExtra(EXTRA_PACKAGENAME);
            // Code 5 also carries progress, which becomes -1 when the extra is absent.
            int progress = intent.getIntExtra("progress", -1);
            InstallCacheManager.getInstance(context).onChange(
                    extraPackageName, errorCode, progress);
            break;
        default:
            break;
        }
    }
}
