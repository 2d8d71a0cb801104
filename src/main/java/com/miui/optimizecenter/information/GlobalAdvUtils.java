/*
 * Opens an ad's destination, trying the deep link first and then handling the landing URL by its
 * form. With a source given, it tries an app store and otherwise opens the URL generically.
 * Without a source, http links go to the first browser in a fixed list that can handle them,
 * "#Intent…end" strings are parsed and restricted before launch, and "hap" links go to
 * IntentUtils. INSTANCE exists, but the single method is static and needs no instance.
 */
package com.miui.optimizecenter.information;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.util.BrowserUtils;
import app.util2.IntentUtils;

public final class GlobalAdvUtils {
    public static final GlobalAdvUtils INSTANCE;

    static {
        GlobalAdvUtils globalAdvUtils = new GlobalAdvUtils();
        INSTANCE = globalAdvUtils;
    }

    private GlobalAdvUtils() {
    }

    public static final void openLandingPage(Context context, String deepLink, String landingPageUrl, String source) {
        // The method returns once the deep link opens without throwing; an exception is logged and
        // the landing URL is tried instead.
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                BrowserUtils.openUri(context, deepLink);
                return;
            } catch (Exception e) {
                Log.e("GlobalAdvUtils", "open deeplink error : ", e);
            }
        }
        // If the landing URL is also null or empty, nothing is opened.
        if (!TextUtils.isEmpty(landingPageUrl)) {
            // For a "mimarket…" URL with a source, the com.xiaomi.mipicks store is tried first;
            // for any other URL, com.android.vending is tried. When openInMarket returns false,
            // the URL is opened generically.
            if (!TextUtils.isEmpty(source)) {
                // Prefer the matching app store, fall back to a generic open
                if (landingPageUrl.startsWith("mimarket")) {
                    if (BrowserUtils.openInMarket(context, landingPageUrl, "com.xiaomi.mipicks")) {
                        return;
                    }
                } else if (BrowserUtils.openInMarket(context, landingPageUrl, "com.android.vending")) {
                    return;
                }
                BrowserUtils.openUri(context, landingPageUrl);
            } else if (landingPageUrl.startsWith("http") || landingPageUrl.startsWith("https")) {
                // The browsers are checked in order, and the first one that can open the URL opens
                // it.
                if (BrowserUtils.canOpenBrowsableUri(context, landingPageUrl, "com.mi.globalbrowser")) {
                    BrowserUtils.openUriInPackage(context, landingPageUrl, "com.mi.globalbrowser");
                } else if (BrowserUtils.canOpenBrowsableUri(context, landingPageUrl, "com.android.browser")) {
                    BrowserUtils.openUriInPackage(context, landingPageUrl, "com.android.browser");
                } else if (BrowserUtils.canOpenBrowsableUri(context, landingPageUrl, "com.android.chrome")) {
                    BrowserUtils.openUriInPackage(context, landingPageUrl, "com.android.chrome");
                } else {
                    BrowserUtils.openUri(context, landingPageUrl);
                }
            } else if (landingPageUrl.startsWith("#Intent") && landingPageUrl.endsWith("end")) {
                try {
                    Intent openIntent = Intent.parseUri(landingPageUrl, 0);
                    // Adding the browsable category, clearing the component and selector, and
                    // removing URI-grant flags leave the parsed intent resolvable only implicitly,
                    // by browsable activities, and without granting URI permissions.
                    openIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    openIntent.setComponent(null);
                    openIntent.setSelector(null);
                    openIntent.setFlags(openIntent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    // If no activity resolves, the intent is dropped silently.
                    if (BrowserUtils.canResolveActivity(context, openIntent)) {
                        context.startActivity(openIntent);
                    }
                } catch (Exception e2) {
                    Log.e("GlobalAdvUtils", "intent parseUri error : ", e2);
                }
            } else if (landingPageUrl.startsWith("hap")) {
                try {
                    IntentUtils.openHapLink(context, landingPageUrl);
                } catch (Exception e3) {
                    Log.e("GlobalAdvUtils", "open HAP: ", e3);
                }
            } else {
                BrowserUtils.openUri(context, landingPageUrl);
            }
        }
    }
}
