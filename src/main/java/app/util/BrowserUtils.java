/*
 * Android helpers that check whether activities or services can handle an intent and then launch
 * apps, URIs, market pages, web views and files. Checks go through PackageManager queries.
 * Launches go through Context.startActivity, or by reflection for the per-user calls, which use
 * getCurrentUserHandle. Opening a file runs openFileByPath or openFile through getMimeType into
 * openFileWithApp, which shares a link to the file as a content URI from HookedFileProvider.
 * Failures are handled per method: some log or print and return false, some print and go on, and
 * the rest throw to the caller.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.miui.optimizecenter.provider.HookedFileProvider;
import com.miui.optimizecenter.webview.NewsActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.List;

import miui.os.Build;

import miuix.core.util.SystemProperties;

public abstract class BrowserUtils {
    public static boolean bindServiceAsUser(Context context, Intent service, ServiceConnection conn, int flags) {
        try {
            Class<?>[] paramTypes = {Intent.class, ServiceConnection.class, Integer.TYPE, UserHandle.class};
            Object[] params = {service, conn, Integer.valueOf(flags), getCurrentUserHandle()};
            // Reflectively calls Context.bindServiceAsUser with the caller's user handle. Any
            // failure there or in getCurrentUserHandle is printed and reported as false.
            return ((Boolean) ReflectUtils.invokeMethodOnClass(context, "bindServiceAsUser", Context.class, paramTypes, params)).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String selectInstalledPackage(Context context, String pkgName, String gPkgName) {
        // Only international builds look for gPkgName. Elsewhere, or when gPkgName is not
        // installed and getPackageInfo throws, pkgName is returned without checking that it
        // exists.
        if (Build.IS_INTERNATIONAL_BUILD) {
            PackageInfo pi = null;
            try {
                pi = context.getPackageManager().getPackageInfo(gPkgName, 0);
            } catch (Exception e) {
                // package not installed
            }
            if (pi != null) {
                return gPkgName;
            }
        }
        return pkgName;
    }

    /**
     * Calls UserHandle.myUserId through ReflectUtils and wraps it with UserHandle's int constructor.
     * Reflection failures go to the caller.
     */
    public static UserHandle getCurrentUserHandle() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        int id = ((Integer) ReflectUtils.invokeStaticMethod(UserHandle.class, Integer.TYPE, "myUserId", null)).intValue();
        Class<?>[] paramTypes = {Integer.TYPE};
        Object[] params = {Integer.valueOf(id)};
        return UserHandle.class.getConstructor(paramTypes).newInstance(params);
    }

    public static String getFileExtension(String path) {
        int index;
        if (path != null) {
            // Cuts the text after the last '/' (char 47), then returns what follows the last '.'
            // (char 46). For "/sdcard/a.tar.gz" that is "gz". "/dir.x/file" gives null because
            // only the name is searched, and "name." gives an empty string.
            int slashIndex = path.lastIndexOf(47);
            if (slashIndex >= 0) {
                path = path.substring(slashIndex + 1);
            }
            if (!path.isEmpty() && (index = path.lastIndexOf(46)) >= 0) {
                return path.substring(index + 1);
            }
            return null;
        }
        return null;
    }

    public static String getMimeType(File file) {
        String extension;
        if (file == null || (extension = getFileExtension(file.getAbsolutePath())) == null) {
            return null;
        }
        // Catches the empty extension from a name ending in '.', which has no MIME type to look
        // up. Unknown extensions also yield null from MimeTypeMap.
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(extension);
    }

    public static Uri getFileUri(Context context, File file) {
        // Builds the content URI through HookedFileProvider with a fixed authority.
        // openFileWithApp passes the link file here, not the original.
        return HookedFileProvider.getUriForFile(context, "com.miui.alterel.fileProvider", file);
    }

    /**
     * Unlike canOpenBrowsableUri, this adds no categories and catches nothing, so a failing query
     * reaches the caller. openInMarket catches it.
     */
    private static boolean canHandleUri(Context ctx, String uri, String packageName) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage(packageName);
        intent.setData(Uri.parse(uri));
        PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    public static boolean canResolveActivity(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activityList = packageManager.queryIntentActivities(intent, 1);
        return activityList != null && !activityList.isEmpty();
    }

    public static boolean canOpenBrowsableUri(Context context, String uri, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(Uri.parse(uri));
            intent.setPackage(packageName);
            List<ResolveInfo> activityList = packageManager.queryIntentActivities(intent, 32);
            // Null or empty results and any exception during parsing or querying all end in false.
            if (activityList != null && !activityList.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            Log.e("IntentUtil", "isSupportOpen : ", e);
        }
        return false;
    }

    public static boolean canResolveService(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activityList = packageManager.queryIntentServices(intent, 4);
        // Same null handling as canResolveActivity, but queried against services.
        return activityList != null && !activityList.isEmpty();
    }

    public static boolean canResolveIntentUri(Context context, String uri) {
        // Only strings shaped like the intent URI in openGalleryCleaner, starting "#Intent" and
        // ending "end", are parsed. Anything else, or a parse failure, gives false.
        if (uri.startsWith("#Intent") && uri.endsWith("end")) {
            try {
                Intent intent = Intent.parseUri(uri, 0);
                return canResolveActivity(context, intent);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static void launchApp(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launch entry, and
            // then nothing starts. Start errors are logged, not thrown.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("IntentUtil", " startActivity error ", e);
        }
    }

    public static void openInFileExplorer(Context context, String path) {
        String pkgName = selectInstalledPackage(context, "com.android.fileexplorer", "com.mi.android.globalFileexplorer");
        if (!TextUtils.isEmpty(pkgName)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The directory goes in the current_directory extra to the same activity class in
            // whichever package selectInstalledPackage picked.
            intent.setClassName(pkgName, "com.android.fileexplorer.FileExplorerTabActivity");
            intent.putExtra("current_directory", path);
            context.startActivity(intent);
        }
    }

    public static void openGalleryCleaner(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = Intent.parseUri("#Intent;component=com.miui.gallery/.activity.CleanerActivity;end", 0);
            // If the cleaner activity cannot be resolved, the gallery's market page opens instead.
            // Only URISyntaxException is caught here, so start failures reach the caller.
            if (isActivityAvailable(context, intent)) {
                context.startActivity(intent);
            } else {
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.setData(Uri.parse("market://details?id=com.miui.gallery"));
                context.startActivity(marketIntent);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public static boolean openInMarket(Context context, String market, String marketPackageName) {
        try {
            // Returns true only when the market package resolves the URI and the start does not
            // throw.
            if (canHandleUri(context, market, marketPackageName)) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setPackage(marketPackageName);
                intent.setData(Uri.parse(market));
                context.startActivity(intent);
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e("IntentUtil", " open mi market error ", e);
            return false;
        }
    }

    public static void openUri(Context context, String uri) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(uri));
        // No resolution check comes first, so with no matching activity startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(intent);
    }

    public static void openUriAnyApp(Context context, String uri) {
        openUriInPackage(context, uri, null);
    }

    public static void openUriInPackage(Context context, String uri, String packageName) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(uri));
        // A null or empty packageName, as openUriAnyApp passes, leaves the intent open to any app.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        context.startActivity(intent);
    }

    public static boolean isActivityAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Same query as canHandleUri, but on an intent the caller builds.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    public static void startActivityAsUser(Context context, Intent intent) {
        try {
            Class<?>[] paramTypes = {Intent.class, UserHandle.class};
            Object[] params = {intent, getCurrentUserHandle()};
            // Reflective call whose result is ignored. Any failure, including one from
            // getCurrentUserHandle, is printed and swallowed.
            ReflectUtils.invokeMethodOnClass(context, "startActivityAsUser", Context.class, paramTypes, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openCleanSecurityWebView(Context context, String url, String title) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("miui.intent.action.CLEAN_MASTER_SECURITY_WEB_VIEW");
        List<ResolveInfo> activityList = packageManager.queryIntentActivities(intent, 32);
        if (activityList == null || activityList.size() <= 0) {
            // fall back to the in-app web view
            intent = new Intent(context, NewsActivity.class);
        }
        // Extras go on after the choice, so both the system web view and NewsActivity get the url
        // and title.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void openFile(Context context, File file) throws FileNotFoundException {
        String mimeType = getMimeType(file);
        openFileWithType(context, file, mimeType);
    }

    public static void openFileWithType(Context context, File file, String type) throws FileNotFoundException {
        openFileWithApp(context, file, type, null, null);
    }

    public static void openFileWithApp(Context context, File file, String type, String appPkg, String appCls) throws FileNotFoundException {
        // The original file must exist. If it does not, or if LinkerUtils.createLink fails, a
        // FileNotFoundException carries the path.
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath() + " not exits");
        }
        Intent it = new Intent("android.intent.action.VIEW");
        // setFlags replaces all flags with the read-URI grant, so it must come before the addFlags
        // below, which only adds a bit.
        it.setFlags(1);
        File fileLinker = null;
        try {
            fileLinker = LinkerUtils.createLink(file);
        } catch (Exception e) {
            Log.e("IntentUtil", "getFileLinker exception:" + e.getMessage());
            throw new FileNotFoundException(file.getAbsolutePath() + " not exits");
        }
        if (SystemProperties.getInt("ro.miui.remove_uri_80_flag", 0) != 1) {
            // Adds the Integer.MIN_VALUE flag bit unless the system property
            // ro.miui.remove_uri_80_flag is 1. A missing property reads as 0.
            it.addFlags(Integer.MIN_VALUE);
        }
        // A null or missing link returns quietly without starting anything.
        if (fileLinker != null && fileLinker.exists()) {
            Uri uri = getFileUri(context, fileLinker);
            if (TextUtils.isEmpty(type)) {
                type = "file/*";
            }
            it.setDataAndType(uri, type);
            // An explicit component is set only when both appPkg and appCls are non-empty.
            // Otherwise the system picks the handler.
            if (!TextUtils.isEmpty(appPkg) && !TextUtils.isEmpty(appCls)) {
                it.setClassName(appPkg, appCls);
            }
            context.startActivity(it);
        }
    }

    public static void openFileByPath(Context context, String path) throws FileNotFoundException {
        // Wraps the path in a File. openFileByPath lets the MIME type come from the extension,
        // while openFileByPathWithType skips that lookup.
        File file = new File(path);
        openFile(context, file);
    }

    public static void openFileByPathWithType(Context context, String path, String type) throws FileNotFoundException {
        File file = new File(path);
        openFileWithApp(context, file, type, null, null);
    }
}
