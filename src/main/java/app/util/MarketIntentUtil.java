/*
 * Opens a given URL with a generic VIEW intent, returning early on a null or empty URL and logging
 * instead of throwing when the activity cannot be started.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public final class MarketIntentUtil {
    public static final MarketIntentUtil INSTANCE = new MarketIntentUtil();

    private MarketIntentUtil() {
    }

    /**
     * 打开应用著陆页
     */
    public static final void openLandingPage(Context context, String landingPageUrl) {
        Intrinsics.checkNotNullParameter(context, "context");
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(landingPageUrl)) {
            Log.e("MiMarketIntentUtil", "landingPageUrl is null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(landingPageUrl));
        try {
            // Exceptions from startActivity, such as no app handling the URI, are caught and
            // logged, so the caller never sees them.
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("MiMarketIntentUtil", "startAppDetail error", e);
        }
    }
}
