/*
 * Opens an app-store page for a package by building a deep-link URI and firing an ACTION_VIEW
 * intent, either as a compact mini card or as the full detail page, and can also probe whether the
 * mini card is available. Both starters need a non-empty package name and otherwise only log. Any
 * failure from startActivity is logged and swallowed, so callers get no signal that nothing
 * opened.
 */
package com.miui.optimizecenter.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class MiMarketIntentUtil {
    private static final String MIMARKEY_APP_DETAIL_URI = "mimarket://details?";
    private static final String MIMARKEY_MINICARD_URI = "market://details/detailmini?";

    private static final String TAG = "MiMarketIntentUtil";

    public static void startAppMiniCard(Context context, String packageName, String refPackageName) {
        // Shortcut that sends no download, credential or finish flags, so only id and, if given,
        // ref appear in the URI.
        startAppMiniCard(context, packageName, refPackageName, false, null, null, null, false, false);
    }

    public static void startAppMiniCard(Context context, String packageName, String refPackageName,
                                        boolean startDownLoad, String appClientId, String appSignature,
                                        String nonce, boolean finishWenDownLoad, boolean finishWenOpen) {

        StringBuilder builder = new StringBuilder(MIMARKEY_MINICARD_URI);
        if (!TextUtils.isEmpty(packageName)) {
            builder.append("id=").append(packageName);
            if (!TextUtils.isEmpty(refPackageName)) {
                builder.append("&ref=").append(refPackageName);
            }
            if (startDownLoad) {
                builder.append("&startDownload=true");
            }
            if (!TextUtils.isEmpty(appClientId)) {
                builder.append("&appClientId=").append(appClientId);
            }
            if (!TextUtils.isEmpty(appSignature)) {
                builder.append("&appSignature=").append(appSignature);
            }
            if (!TextUtils.isEmpty(nonce)) {
                builder.append("&nonce=").append(nonce);
            }
            if (finishWenDownLoad) {
                builder.append("&finishWenDownLoad=true");
            }
            if (finishWenOpen) {
                builder.append("&finishWenOpen=true");
            }
            // No target package is set here, so any activity that handles the URI may open it,
            // unlike the probe in isSupportAppMiniCard.
            Intent intentMiuiMarket = new Intent(Intent.ACTION_VIEW);
            intentMiuiMarket.setData(Uri.parse(builder.toString()));
            try {
                context.startActivity(intentMiuiMarket);
            } catch (Exception e) {
                Log.e(TAG, "startAppMiniCard error",e);
            }
        } else {
           Log.e(TAG,"startAppMiniCard error nothing to start");
        }
    }

    public static boolean isSupportAppMiniCard(Context context) {
        boolean supportAppMiniCard = false;
        // A fixed sample id and ref are enough because only resolution is checked; this intent is
        // never started.
        Uri uri = Uri.parse(MIMARKEY_MINICARD_URI + "id=com.demo.qqmusic&ref=tencent");
        Intent intentTest = new Intent(Intent.ACTION_VIEW);
        intentTest.setPackage("com.xiaomi.market");
        intentTest.setData(uri);
        try {
            // Reports support when at least one activity in the package set on the intent resolves
            // the mini-card URI; any exception from the query counts as unsupported.
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intentTest, 0);
            if (infos.size() > 0) {
                supportAppMiniCard = true;
            }
        } catch (Exception e) {
            supportAppMiniCard = false;
        }
        return supportAppMiniCard;

    }
    public static void startAppDetail(Context context, String packageName, String referrer, boolean back) {
        StringBuilder builder = new StringBuilder(MIMARKEY_APP_DETAIL_URI);
        if (!TextUtils.isEmpty(packageName)) {
            builder.append("id=").append(packageName);
            if (!TextUtils.isEmpty(referrer)) {
                builder.append("&ref=").append(referrer);
            }
            if (back) {
                builder.append("&back=true");
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(builder.toString()));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG,"startAppDetail error", e);
            }
        } else {
            Log.e(TAG,"startAppDetail error nothing to start");
        }
    }
}
