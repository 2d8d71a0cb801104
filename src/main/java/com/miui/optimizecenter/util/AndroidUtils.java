package com.miui.optimizecenter.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

import app.sysprops.SystemPropertiesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.zip.ZipFile;

import miuix.core.util.SystemProperties;

/**
 * Static helpers for package, network, identity, file and size queries. Methods that can fail
 * return fallback values instead of throwing.
 */
public final class AndroidUtils
{
    public static final boolean restrictImei;
    private static Object LOCK;
    
    static {
        AndroidUtils.LOCK = new Object();
        restrictImei = isImeiRestricted();
    }
    
    public static Object getLock() {
        return AndroidUtils.LOCK;
    }
    
    /**
     * Returns -1 when the package is not installed.
     */
    public static int getVersionCode(final Context context, final String s) {
        final PackageManager packageManager = context.getPackageManager();
        int versionCode = -1;
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(s, 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return versionCode;
    }
    
    /**
     * Returns null for a null path, an unreadable archive or any failure.
     */
    public static PackageInfo getArchivePackageInfo(final Context context, final String s) {
        if (s == null) {
            return null;
        }
        // Below API 24, opening the path as a zip first rejects files that are not zip archives
        // before the package manager parses them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                new ZipFile(s).close();
            }
            catch (Exception ex) {
                return null;
            }
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            final PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(s, 1);
            if (packageArchiveInfo == null) {
                return null;
            }
            // Pointing both source paths at the archive lets resources such as label and icon be
            // loaded from the uninstalled file.
            final ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
            applicationInfo.sourceDir = s;
            applicationInfo.publicSourceDir = s;
            return packageArchiveInfo;
        }
        catch (Exception ex2) {
            Log.e("android_utils", "getPackageInfoByPath Failed: " + ex2);
            return null;
        }
    }
    
    /**
     * Returns 0 for an empty name or a package that is not installed.
     */
    public static int getTargetSdkVersion(final Context context, final String s) {
        int targetSdkVersion = 0;
        try {
            if (!TextUtils.isEmpty((CharSequence)s)) {
                targetSdkVersion = context.getPackageManager().getPackageInfo(s, 0).applicationInfo.targetSdkVersion;
            }
        }
        catch (PackageManager.NameNotFoundException ex) {}
        return targetSdkVersion;
    }
    
    public static void showToast(final Context context, final String s) {
        Toast.makeText(context, (CharSequence)s, Toast.LENGTH_SHORT).show();
    }
    
    public static boolean isImeiRestricted() {
        return "1".equals(SystemPropertiesUtils.getProperty("ro.miui.restrict_imei", "")) || "1".equals(SystemPropertiesUtils.getProperty("ro.miui.restrict_imei_p", ""));
    }
    
    /**
     * Only the active network is checked. A connected but inactive network counts as not
     * connected.
     */
    public static boolean isNetworkConnected(final Context context) {
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    
    /**
     * Type 1 is ConnectivityManager.TYPE_WIFI.
     */
    public static boolean isWifiConnected(final Context context) {
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == 1;
    }
    
    /**
     * Sums only regular files directly inside the directory whose path ends with the suffix;
     * subdirectories are not entered. Returns 0 when the path is not a directory or cannot be
     * listed.
     */
    public static long getDirSizeWithSuffix(final String pathname, final String s) {
        long n = 0L;
        final File file = new File(pathname);
        if (file.isDirectory()) {
            final File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; ++i) {
                    if (listFiles[i].isFile() && listFiles[i].getPath().endsWith(s)) {
                        n += listFiles[i].length();
                    }
                }
            }
        }
        return n;
    }
    
    /**
     * Returns "WIFI", "2G", "3G", "4G", the raw subtype name or "NA" when not connected. Type 0 is
     * TYPE_MOBILE, and subtype 13 is LTE.
     */
    public static String getNetworkType(final Context context) {
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == 1) {
                return "WIFI";
            }
            if (activeNetworkInfo.getType() == 0) {
                switch (activeNetworkInfo.getSubtype()) {
                    case 7:
                    case 11: {
                        return "2G";
                    }
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15: {
                        return "3G";
                    }
                    case 13: {
                        return "4G";
                    }
                    case 1:
                    case 2:
                    case 4: {
                        return "2G";
                    }
                    // Unknown subtypes fall back to the subtype name, except TD-SCDMA, WCDMA and
                    // CDMA2000, which are reported as "3G".
                    default: {
                        final String subtypeName = activeNetworkInfo.getSubtypeName();
                        String s = subtypeName;
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")) {
                            s = "3G";
                        }
                        String s2;
                        if (subtypeName.equalsIgnoreCase("WCDMA")) {
                            s2 = "3G";
                        }
                        else {
                            s2 = s;
                            if (s2.equalsIgnoreCase("CDMA2000")) {
                                s2 = "3G";
                            }
                        }
                        return s2;
                    }
                }
            }
        }
        return "NA";
    }
    
    public static String getSimOperator2(final Context context) {
        final String simOperator = ((TelephonyManager)context.getSystemService("phone")).getSimOperator();
        String s;
        if (TextUtils.isEmpty((CharSequence)simOperator)) {
            s = "";
        }
        else {
            s = simOperator;
        }
        return s;
    }
    
    /**
     * Returns "" when IMEI access is restricted, when the query throws, or when it yields null.
     */
    public static String getDeviceId2(final Context context) {
        if (AndroidUtils.restrictImei) {
            return "";
        }
        String deviceId = null;
        try {
            deviceId = ((TelephonyManager)context.getSystemService("phone")).getDeviceId();
        }
        catch (Exception ex) {}
        String s;
        if (deviceId == null) {
            s = "";
        }
        else {
            s = deviceId;
        }
        return s;
    }
    
    /**
     * Returns only the scaled number; the unit comes from formatFileSize. n2 is appended after
     * "%.0", so n2 = 2 gives "%.02f". For example, 1500000 gives "1.50". Gigabyte values always
     * use one decimal: 2500000000 gives "2.5".
     */
    public static String formatByteCount(final long n, final int n2) {
        double n4;
        int n3;
        if (n >= 1000000000L) {
            n4 = n * 1.0 / 1.0E9;
            n3 = 1;
        }
        else if (n >= 1000000L) {
            n4 = n * 1.0 / 1000000.0;
            n3 = n2;
        }
        else if (n >= 1000L) {
            n4 = n * 1.0 / 1000.0;
            n3 = n2;
        }
        else {
            n4 = n * 1.0;
            n3 = n2;
        }
        return String.format(Locale.getDefault(), new StringBuilder(16).append("%.0").append(n3).append('f').toString(), n4);
    }
    
    public static final String getBuildChannel() {
        String s;
        if (miui.os.Build.IS_STABLE_VERSION) {
            s = "stable";
        }
        else if (miui.os.Build.IS_ALPHA_BUILD) {
            s = "alpha";
        }
        else {
            s = "development";
        }
        return s;
    }
    
    /**
     * Walks the tree breadth-first with a queue, so deep trees cannot overflow the stack. Returns
     * 0 for a null, empty or missing path. Directories that cannot be listed add nothing.
     */
    public static long getPathSize(final String pathname) {
        long n = 0L;
        if (pathname != null && !pathname.isEmpty()) {
            final File file = new File(pathname);
            if (file.isFile()) {
                n = file.length();
            }
            else {
                final Queue<String> queue = new LinkedList<String>();
                queue.add(pathname);
                while (!queue.isEmpty()) {
                    final File file2 = new File(queue.remove());
                    if (file2.isDirectory()) {
                        final File[] listFiles = file2.listFiles();
                        if (listFiles == null || listFiles.length == 0) {
                            continue;
                        }
                        for (int i = 0; i < listFiles.length; ++i) {
                            if (listFiles[i].isFile()) {
                                n += listFiles[i].length();
                            }
                            else if (listFiles[i].isDirectory()) {
                                queue.add(listFiles[i].getPath());
                            }
                        }
                    }
                }
            }
        }
        return n;
    }
    
    /**
     * Returns "" rather than null when the id is missing or the lookup throws.
     */
    public static String getAndroidId(final Context context) {
        String string;
        try {
            string = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            string = null;
        }
        if (TextUtils.isEmpty((CharSequence)string)) {
            return "";
        }
        return string;
    }
    
    public static void showToastResId(final Context context, final int n) {
        Toast.makeText(context, n, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Concatenation turns a null android_id or serial into the text "null", so the hash is still
     * computed.
     */
    public static String getUniqueId(final Context context) {
        String string = null;
        try {
            string = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        catch (Throwable t) {}
        String serial = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            serial = miui.os.Build.SERIAL;
        }
        return sha1Hex(getDeviceId2(context) + string + serial);
    }
    
    /**
     * 1048576 bytes is 1 MiB, so 6442450944 bytes gives 6144. A failed lookup yields 0.
     */
    public static int getTotalMemoryMb() {
        long n = 0L;
        try {
            n = ReflectUtils.invokeStaticMethodTyped(Class.forName("miui.util.HardwareInfo"), Long.TYPE, "getTotalPhysicalMemory", new Class[0], new Object[0]);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return (int)(n / 1048576L);
    }
    
    /**
     * Returns 0 when the property is missing or not an integer.
     */
    public static int getMiuiUiVersionCode() {
        final String value = SystemProperties.get("ro.miui.ui.version.code");
        if (!TextUtils.isEmpty((CharSequence)value)) {
            try {
                return Integer.parseInt(value);
            }
            catch (Exception ex) {}
        }
        return 0;
    }
    
    /**
     * Returns the SHA-1 as uppercase hex. On any failure, and for null, the input is returned
     * unchanged.
     */
    private static String sha1Hex(String format) {
        if (format != null) {
            try {
                final MessageDigest instance = MessageDigest.getInstance("SHA1");
                instance.update(format.getBytes("UTF-8"));
                format = String.format("%1$032X", new BigInteger(1, instance.digest()));
            }
            catch (Exception ex) {}
        }
        return format;
    }
    
    public static int getFreeMemoryMb() {
        long n = 0L;
        try {
            n = ReflectUtils.invokeStaticMethodTyped(Class.forName("miui.util.HardwareInfo"), Long.TYPE, "getFreeMemory", new Class[0], new Object[0]);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return (int)(n / 1048576L);
    }
    
    /**
     * Builds a name that does not exist yet, starting at "(0)": "photo.jpg" becomes
     * "photo(0).jpg", then "photo(1).jpg" and so on. A trailing dot is not treated as an
     * extension, so "name." becomes "name.(0)".
     */
    public static String getUniqueFilePath(final File file) {
        if (file == null) {
            return null;
        }
        final File parentFile = file.getParentFile();
        String s;
        if (parentFile != null) {
            s = parentFile.getAbsolutePath();
        }
        else {
            s = "/";
        }
        final int lastIndex = file.getName().lastIndexOf(".");
        String s2;
        String s3;
        if (lastIndex != -1 && lastIndex < file.getName().length() - 1) {
            final String substring = file.getName().substring(lastIndex + 1);
            s2 = file.getName().substring(0, lastIndex);
            s3 = substring;
        }
        else {
            s2 = file.getName();
            s3 = "";
        }
        return buildUniquePath(s, s2, s3, 0);
    }
    
    /**
     * Recurses once per existing candidate, so the depth equals the number of numbered copies
     * already present.
     */
    private static String buildUniquePath(final String s, final String str, final String str2, final int num) {
        final StringBuilder sb = new StringBuilder(str);
        sb.append("(");
        sb.append(String.valueOf(num));
        sb.append(")");
        if (!TextUtils.isEmpty((CharSequence)str2)) {
            sb.append(".");
            sb.append(str2);
        }
        final File file = new File(s, sb.toString());
        if (file.exists()) {
            return buildUniquePath(s, str, str2, num + 1);
        }
        return file.getAbsolutePath();
    }
    
    /**
     * Creates the destination's parent directories. Any failure is caught and reported as false,
     * including a destination with no parent. Both streams are always closed.
     */
    public static boolean copyFile(final File file, final File file2) {
        byte[] buffer = new byte[1024];
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean b = false;
        try {
            inputStream = new FileInputStream(file);
            file2.getParentFile().mkdirs();
            outputStream = new FileOutputStream(file2);
            while (true) {
                final int read = inputStream.read(buffer);
                // read returns -1 at end of stream. The buffer is never empty, so 0 does not
                // occur.
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            b = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
        return b;
    }
    
    /**
     * Falls back to the package name itself, or "null", when the package is not installed.
     */
    public static CharSequence getAppLabel(final Context context, final String str) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(str, 0);
            if (packageInfo != null) {
                return packageInfo.applicationInfo.loadLabel(packageManager);
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        String s;
        if (str == null) {
            s = "null";
        }
        else {
            s = str;
        }
        return s;
    }
    
    /**
     * Returns only the unit string. The value is divided by 1000 while it exceeds 900, so 950
     * selects kilobytes and 1500000 selects megabytes.
     */
    public static String formatFileSize(float n) {
        int n2 = R.string.byteShort;
        if (n > 900.0f) {
            n2 = R.string.kilobyteShort;
            n /= 1000.0f;
        }
        if (n > 900.0f) {
            n2 = R.string.megabyteShort;
            n /= 1000.0f;
        }
        if (n > 900.0f) {
            n2 = R.string.gigabyteShort;
            n /= 1000.0f;
        }
        if (n > 900.0f) {
            n2 = R.string.terabyteShort;
            n /= 1000.0f;
        }
        if (n > 900.0f) {
            n2 = R.string.petabyteShort;
        }
        return Application.getInstance().getString(n2);
    }
    
    public static String formatFileSize(final long n) {
        return formatFileSize((float)n);
    }
    
    /**
     * Scales the number by the steps that pick formatFileSize's unit, then joins the two; for
     * example, 1500000 with 2 digits gives "1.50" plus the megabyte unit.
     */
    public static String formatFileSizeWithDigits(final long n, final int n2) {
        float f = (float)n;
        for (int i = 0; i < 5 && f > 900.0f; ++i) {
            f /= 1000.0f;
        }
        return String.format(Locale.getDefault(), new StringBuilder(16).append("%.0").append(n2).append('f').toString(), f) + formatFileSize(n);
    }
    
    public static void cancelNotification(final Context context, final int n) {
        ((NotificationManager)context.getSystemService("notification")).cancel(n);
    }
    
    /**
     * A null or empty id list does nothing.
     */
    public static void cancelNotifications(final Context context, final int... array) {
        if (array == null || array.length == 0) {
            return;
        }
        final NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
        for (int length = array.length, i = 0; i < length; ++i) {
            notificationManager.cancel(array[i]);
        }
    }
    
    /**
     * Returns the name of the first account of this type, or "" when there is none.
     */
    public static String getXiaomiAccountName(final Context context) {
        final AccountManager value = AccountManager.get(context);
        if (value == null) {
            return "";
        }
        final Account[] accountsByType = value.getAccountsByType("com.xiaomi");
        if (accountsByType == null || accountsByType.length == 0) {
            return "";
        }
        final String name = accountsByType[0].name;
        if (TextUtils.isEmpty((CharSequence)name)) {
            return "";
        }
        return name;
    }
}
