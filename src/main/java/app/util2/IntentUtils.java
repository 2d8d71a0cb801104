package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * Intent helpers.
 */
public class IntentUtils {

    private IntentUtils() {
    }

    /**
     * True when some activity answers the intent. A null intent or context gives false.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        return intent.resolveActivity(context.getPackageManager()) != null
                || !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean canOpenUrlInPackage(Context context, String url, String packageName) {
        return isIntentResolvable(context, viewIntent(url).setPackage(packageName));
    }

    /** A failed start reaches the caller, as do openUrl's and openHapLink's. */
    public static void openUrlInPackage(Context context, String url, String packageName) {
        context.startActivity(viewIntent(url).setPackage(packageName));
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(viewIntent(url));
    }

    /** A quick-app link opens like any other link, in the app that handles its scheme. */
    public static void openHapLink(Context context, String link) {
        context.startActivity(viewIntent(link));
    }

    /** Shows a folder in the app that browses folders. */
    public static void openDirectory(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path), "resource/folder");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    private static Intent viewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("IntentUtils", "no activity for " + intent.getData(), e);
        }
    }
}
