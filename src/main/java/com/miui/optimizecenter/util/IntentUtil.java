/*
 * Builds and launches Android intents for opening URLs, web pages, files, folders, apps and the
 * gallery cleaner, and checks beforehand whether an intent can be resolved. Each file-opening
 * entry point funnels into openFileWithTarget, which checks that the file exists, links it on
 * newer SDKs, converts it to a content URI through getUriForFile and starts a VIEW intent. Several
 * methods reach hidden Context and UserHandle APIs through ReflectUtils; getMyUserHandle supplies
 * the caller's own user handle for the as-user variants. Most helpers catch failures and log them,
 * or return false, instead of propagating them.
 */
package com.miui.optimizecenter.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import com.miui.optimizecenter.webview.NewsActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.List;

import miuix.core.util.SystemProperties;

public class IntentUtil {
    public static void startGalleryCleaner(Context context) {
        if (context == null) {
            return;
        }
        try {
            // The intent URI names an explicit component. When nothing resolves it, the fallback
            // opens the package's store details page. Only a URI syntax error is caught here.
            Intent intent = Intent.parseUri("#Intent;component=com.miui.gallery/.activity.CleanerActivity;end", 0);
            if (canResolveActivity(context, intent)) {
                context.startActivity(intent);
                return;
            }
            Intent intent2 = new Intent("android.intent.action.VIEW");
            intent2.setData(Uri.parse("market://details?id=com.miui.gallery"));
            context.startActivity(intent2);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves with DEFAULT and BROWSABLE categories and the target package set, so only that
     * package's browsable handlers count. Any exception, such as a null context or URL, yields
     * false.
     */
    public static boolean canOpenUrlInPackage(Context context, String url, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(Uri.parse(url));
            intent.setPackage(pkg);
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, 32);
            if (infos == null || infos.isEmpty()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e("IntentUtil", "isSupportOpen : ", e);
            return false;
        }
    }

    /**
     * Checks first through canHandleUrl, which adds no categories and uses flags 0. Any exception,
     * including one from startActivity, is logged and turns into false.
     */
    public static boolean openUrlInPackage(Context context, String url, String pkg) {
        try {
            if (canHandleUrl(context, url, pkg)) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setPackage(pkg);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e("IntentUtil", " open mi market error ", e);
            return false;
        }
    }

    public static void openUrl(Context context, String url) {
        openUrlWithPackage(context, url, null);
    }

    /**
     * Prefers any activity that handles the custom web-view action. When none resolves, it falls
     * back to the in-app NewsActivity. Both targets receive the same "url" and "title" extras.
     */
    public static void openWebPage(Context context, String url, String title) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("miui.intent.action.CLEAN_MASTER_SECURITY_WEB_VIEW");
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 32);
        if (infos == null || infos.size() <= 0) {
            intent = new Intent(context, NewsActivity.class);
        }
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void openFileByPath(Context context, String filePath, String mimeType) throws FileNotFoundException {
        openFileWithTarget(context, new File(filePath), mimeType, null, null);
    }

    private static boolean canHandleUrl(Context context, String url, String pkg) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setPackage(pkg);
        intent.setData(Uri.parse(url));
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * A null or empty pkg leaves the intent implicit, so the system picks the handler.
     */
    public static void openUrlWithPackage(Context context, String url, String pkg) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        context.startActivity(intent);
    }

    public static boolean canResolveActivity(Context context, Intent intent) {
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * The call goes through ReflectUtils with the calling user's handle. Any failure, including
     * one from getMyUserHandle, is printed and swallowed.
     */
    public static void startActivityAsUser(Context context, Intent intent) {
        try {
            ReflectUtils.invokeDeclaredMethodIn(context, "startActivityAsUser", Context.class, new Class[]{Intent.class, UserHandle.class}, intent, getMyUserHandle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null intent returns false instead of being queried.
     */
    public static boolean isActivityAvailable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        List<ResolveInfo> services = context.getPackageManager().queryIntentActivities(intent, 1);
        if (services == null || services.isEmpty()) {
            return false;
        }
        return true;
    }

    public static void openInFileExplorer(Context context, String dirPath) throws FileNotFoundException {
        // On SDK levels above M, the folder is opened by explicit class name with the path in the
        // "current_directory" extra. On older levels it goes through openFileWithPackage, so the
        // directory path is treated as a file and its MIME type is derived from the path. An empty
        // resolved package does nothing.
        String fileExplorerPackageName = resolvePackageName(context, "com.android.fileexplorer", "com.mi.android.globalFileexplorer");
        if (!TextUtils.isEmpty(fileExplorerPackageName)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Intent i = new Intent("android.intent.action.VIEW");
                i.setClassName(fileExplorerPackageName, "com.android.fileexplorer.FileExplorerTabActivity");
                i.putExtra("current_directory", dirPath);
                context.startActivity(i);
                return;
            }
            openFileWithPackage(context, new File(dirPath), fileExplorerPackageName, "com.android.fileexplorer.FileExplorerTabActivity");
        }
    }

    public static void openFileByUrlPath(Context context, String path) throws FileNotFoundException {
        openFileByType(context, new File(path));
    }

    /**
     * Mirrors isActivityAvailable, but queries services.
     */
    public static boolean isServiceAvailable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 4);
        if (services == null || services.isEmpty()) {
            return false;
        }
        return true;
    }

    public static void startForegroundServiceCompat(Context context, Intent intent) {
        try {
            ReflectUtils.invokeDeclaredMethodIn(context, "startForegroundService", Context.class, new Class[]{Intent.class}, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean canHandleIntentUri(Context context, String uri) {
        if (!uri.startsWith("#Intent") || !uri.endsWith("end")) {
            return false;
        }
        try {
            return isActivityAvailable(context, Intent.parseUri(uri, 0));
        } catch (Exception e) {
            return false;
        }
    }

    // On international builds the global package is preferred when it is installed.
    public static String resolvePackageName(Context context, String defaultPackageName, String globalPackageName) {
        // getPackageInfo throws when the package is absent. The empty catch leaves packageInfo
        // null, so the default name is returned.
        if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(globalPackageName, 0);
            } catch (Exception e) {
            }
            if (packageInfo != null) {
                return globalPackageName;
            }
        }
        return defaultPackageName;
    }

    public static void openFileByType(Context context, File file) throws FileNotFoundException {
        openFileWithMime(context, file, getMimeType(file));
    }

    /**
     * A package with no launch intent is skipped silently. A launch failure is only logged.
     */
    public static void launchApp(Context context, String pkgName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("IntentUtil", " startActivity error ", e);
        }
    }

    /**
     * Yields null for a null file or a path without an extension. Otherwise it uses the platform
     * MimeTypeMap, which may itself return null for unknown extensions.
     */
    public static String getMimeType(File file) {
        if (file == null) {
            return null;
        }
        String extension = getFileExtension(file.getAbsolutePath());
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static void openFileWithPackage(Context context, File file, String packageName, String className) throws FileNotFoundException {
        openFileWithTarget(context, file, getMimeType(file), packageName, className);
    }

    public static void openFileWithMime(Context context, File file, String mimeType) throws FileNotFoundException {
        openFileWithTarget(context, file, mimeType, null, null);
    }

    /**
     * Rules: the original file must exist or FileNotFoundException is thrown. On SDK levels above
     * M, setFlags grants URI read permission and replaces any earlier flags, and the file is
     * swapped for the result of LinkerUtils.linkFile. A linking failure is rethrown as
     * FileNotFoundException naming the original path. If the linked file is null or missing, the
     * method returns without starting anything.
     */
    public static void openFileWithTarget(Context context, File file, String mimeType, String packageName, String className) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath() + " not exits");
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        File targetFile = file;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                targetFile = LinkerUtils.linkFile(targetFile);
            } catch (Exception e) {
                Log.e("IntentUtil", "getFileLinker exception:" + e.getMessage());
                throw new FileNotFoundException(file.getAbsolutePath() + " not exits");
            }
        }
        boolean isRemoveUri80Flag = false;
        if (SystemProperties.getInt("ro.miui.remove_uri_80_flag", 0) == 1) {
            isRemoveUri80Flag = true;
        }
        // 0x80000000 flag is added unless the system property disables it.
        if (!isRemoveUri80Flag && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // addFlags ORs the flag onto the read-grant flag instead of replacing it.
            intent.addFlags(Integer.MIN_VALUE);
        }
        if (targetFile != null && targetFile.exists()) {
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "file/*";
            }
            intent.setDataAndType(getUriForFile(context, targetFile), mimeType);
            // A component is forced only when both package and class are given. Otherwise the
            // system chooses a viewer.
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                intent.setClassName(packageName, className);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Worked example: "/sdcard/a/b.tar.gz" gives fileName "b.tar.gz", and the last dot gives "gz".
     * A path ending in "/" gives an empty name and null. "a.b/c" has no dot in "c" and returns
     * null. "file." returns an empty string. 46 is the character code of '.'.
     */
    public static String getFileExtension(String filePath) {
        String fileName = null;
        if (filePath != null) {
            int sepIndex = filePath.lastIndexOf('/');
            if (sepIndex >= 0) {
                fileName = filePath.substring(sepIndex + 1);
            } else {
                fileName = filePath;
            }
            if (!fileName.isEmpty()) {
                int dotIndex = fileName.lastIndexOf(46);
                if (dotIndex >= 0) {
                    return fileName.substring(dotIndex + 1);
                }
            }
        }
        return null;
    }

    /**
     * On SDK levels above M, a content URI comes from FileProvider, whose authority must match a
     * provider declared by the app. FileProvider throws IllegalArgumentException for files outside
     * its configured paths. Older levels use a plain file URI.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(context, "com.miui.alterel.fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Obtains the user id through the static myUserId method via ReflectUtils, then builds the
     * handle through UserHandle's int constructor. Reflection exceptions propagate to the caller.
     */
    public static UserHandle getMyUserHandle() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        int userId = (Integer) ReflectUtils.invokeStaticMethod(UserHandle.class, "myUserId", null, new Object[0]);
        return (UserHandle) UserHandle.class.getConstructor(new Class[]{Integer.TYPE}).newInstance(new Object[]{userId});
    }

    /**
     * The reflected result is unboxed as the bind outcome. Any exception, including one from
     * getMyUserHandle, returns false.
     */
    public static boolean bindServiceAsUser(Context context, Intent service, ServiceConnection conn, int flags) {
        try {
            return ((Boolean) ReflectUtils.invokeDeclaredMethodIn(context, "bindServiceAsUser", Context.class, new Class[]{Intent.class, ServiceConnection.class, Integer.TYPE, UserHandle.class}, service, conn, Integer.valueOf(flags), getMyUserHandle())).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
