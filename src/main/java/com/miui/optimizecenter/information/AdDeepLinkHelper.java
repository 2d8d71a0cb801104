/*
 * Opens an ad target by trying the deep link first and then falling back to the landing page link.
 * The landing page is routed by whether an ad id is present and by the link's prefix.
 */
package com.miui.optimizecenter.information;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.util.IntentUtil;

public class AdDeepLinkHelper {

    /**
     * If the deep link opens, the landing page is ignored; with both links empty nothing happens.
     * Only the deep link attempt and the intent parsing catch exceptions, so errors from the other
     * open calls are not caught here.
     */
    public static void openAdLink(Context context, String deepLink, String landingPageLink, String adId) {
        boolean result = false;
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                IntentUtil.openUrl(context, deepLink);
                // Set only when openUrl returns without throwing, so a thrown error falls through
                // to the landing page.
                result = true;
            } catch (Exception e) {
                Log.e("GlobalAdvUtils", "open deeplink error : ", e);
            }
        }
        if (!result && !TextUtils.isEmpty(landingPageLink)) {
            // With an ad id, links starting with mimarket go to one fixed store package and all
            // others go to another; when that targeted open reports false, the link opens without
            // a package.
            if (!TextUtils.isEmpty(adId)) {
                if (landingPageLink.startsWith("mimarket")) {
                    if (!IntentUtil.openUrlInPackage(context, landingPageLink, "com.xiaomi.mipicks")) {
                        IntentUtil.openUrl(context, landingPageLink);
                    }
                } else {
                    if (!IntentUtil.openUrlInPackage(context, landingPageLink, "com.android.vending")) {
                        IntentUtil.openUrl(context, landingPageLink);
                    }
                }
            } else if (landingPageLink.startsWith("http") || landingPageLink.startsWith("https")) {
                if (IntentUtil.canOpenUrlInPackage(context, landingPageLink, "com.mi.globalbrowser")) {
                    IntentUtil.openUrlWithPackage(context, landingPageLink, "com.mi.globalbrowser");
                } else if (IntentUtil.canOpenUrlInPackage(context, landingPageLink, "com.android.browser")) {
                    IntentUtil.openUrlWithPackage(context, landingPageLink, "com.android.browser");
                } else if (IntentUtil.canOpenUrlInPackage(context, landingPageLink, "com.android.chrome")) {
                    IntentUtil.openUrlWithPackage(context, landingPageLink, "com.android.chrome");
                } else {
                    IntentUtil.openUrl(context, landingPageLink);
                }
            } else if (landingPageLink.startsWith("#Intent") && landingPageLink.endsWith("end")) {
                try {
                    Intent intent = Intent.parseUri(landingPageLink, 0);
                    // Clearing the component and selector makes the parsed intent resolve by its
                    // action and data rather than a named target. The mask then removes all four
                    // URI grant flags, so the launch passes no URI permissions.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    // Started only when an activity resolves; otherwise nothing opens.
                    if (IntentUtil.isActivityAvailable(context, intent)) {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e("GlobalAdvUtils", "intent parseUri error : ", e);
                }
            } else {
                IntentUtil.openUrl(context, landingPageLink);
            }
        }
    }
}
