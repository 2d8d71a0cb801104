/*
 * Opens a landing page by parsing the given URL into an ACTION_VIEW intent and starting it with
 * the caller's context. A null or empty URL is logged and skipped. Any exception from
 * startActivity, such as having no activity to handle it, is caught and logged.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public final class MarketIntentUtil {
    public static final MarketIntentUtil INSTANCE = new MarketIntentUtil();

    private MarketIntentUtil() {}

    public static final void openMarketPage(Context context, String landingPageUrl) {
        if (TextUtils.isEmpty(landingPageUrl)) {
            Log.e("MiMarketIntentUtil", "landingPageUrl is null");
            return;
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(landingPageUrl));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("MiMarketIntentUtil", "startAppDetail error", e);
        }
    }

}
