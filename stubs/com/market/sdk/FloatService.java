// Stand-in for the app-store SDK's float-card service client (com.market.sdk.FloatService). No
// store app is bound here, so appDownloadManager stays null and no download ever runs; the state
// questions about an app (given by its float-card data) are answered from the device's installed
// packages: an app not installed can be downloaded, an installed one can only be upgraded, and
// nothing is paused or queued.
package com.market.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.market.sdk.utils.a_2;
import com.xiaomi.market.IAppDownloadManager;

public class FloatService {
    volatile IAppDownloadManager appDownloadManager;

    /** Downloadable: the app is not installed. */
    public boolean c(String floatCardData) {
        String pkg = packageOf(floatCardData);
        return pkg != null && !isInstalled(pkg);
    }

    /** Upgradable: the app is installed. */
    public boolean b(String floatCardData) {
        String pkg = packageOf(floatCardData);
        return pkg != null && isInstalled(pkg);
    }

    /** Paused: the stand-in store runs no downloads. */
    public boolean f(String floatCardData) {
        return false;
    }

    /** Queued: the stand-in store runs no downloads. */
    public boolean g(String floatCardData) {
        return false;
    }

    /** The package named by the data: its "packageName" or "id" parameter, else the text itself. */
    static String packageOf(String floatCardData) {
        if (TextUtils.isEmpty(floatCardData)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(floatCardData);
            if (uri.isHierarchical()) {
                String pkg = uri.getQueryParameter("packageName");
                if (TextUtils.isEmpty(pkg)) {
                    pkg = uri.getQueryParameter("id");
                }
                if (!TextUtils.isEmpty(pkg)) {
                    return pkg;
                }
            }
        } catch (Exception e) {
            // not a URI: the text is the package name
        }
        return floatCardData.contains("/") || floatCardData.contains(":") ? null : floatCardData;
    }

    private static boolean isInstalled(String pkg) {
        Context context = a_2.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
