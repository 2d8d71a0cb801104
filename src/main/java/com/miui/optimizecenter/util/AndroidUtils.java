/*
 * Collects stateless helpers over Android system services: package lookups, network state, file
 * sizes and copies, byte-count formatting, device identifiers, memory figures and notifications.
 * The only shared state is the lock object and restrictImei, both set once when the class loads.
 * When restrictImei is set, getDeviceId2 returns an empty string, and getUniqueId then hashes
 * without a device id. formatFileSize returns only the unit text from app resources, while
 * formatByteCount and formatFileSizeWithDigits build the number. Most lookups swallow failures and
 * return a fallback such as -1, 0, false, an empty string or null instead of throwing.
 */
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

public final class AndroidUtils
{
    /**
     * Computed once when the class loads, so a later change to either property does not alter it;
     * getDeviceId2 checks it on every call.
     */
    public static final boolean restrictImei;
    /**
     * One monitor created at class load and handed out by getLock; every caller receives this same
     * instance.
     */
    private static Object LOCK;
    
    static {
        AndroidUtils.LOCK = new Object();
        restrictImei = isImeiRestricted();
    }
    
    public static Object getLock() {
        return AndroidUtils.LOCK;
    }
    
    /**
     * Returns -1 when the package is not installed, after printing the stack trace.
     */
    public static int getVersionCode(final Context context, final String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        int versionCode = -1;
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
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
     * Parses an APK file that need not be installed and returns its package info with activities,
     * or null for a null path, an unparsable file or any exception while parsing.
     */
    public static PackageInfo getArchivePackageInfo(final Context context, final String archivePath) {
        if (archivePath == null) {
            return null;
        }
        // Below Android N the file is first opened as a zip and closed again; a missing or invalid
        // zip returns null before the package manager sees it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                new ZipFile(archivePath).close();
            }
            catch (Exception ex) {
                return null;
            }
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            final PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(archivePath, PackageManager.GET_ACTIVITIES);
            if (packageArchiveInfo == null) {
                return null;
            }
            final ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
            // Both source paths point at the archive so that resources loaded later through this
            // ApplicationInfo, such as its label or icon, come from that file.
            applicationInfo.sourceDir = archivePath;
            applicationInfo.publicSourceDir = archivePath;
            return packageArchiveInfo;
        }
        catch (Exception ex2) {
            Log.e("android_utils", "getPackageInfoByPath Failed: " + ex2);
            return null;
        }
    }
    
    /**
     * Returns 0 for a null or empty name or an uninstalled package; unlike getVersionCode, the
     * not-found exception is dropped silently.
     */
    public static int getTargetSdkVersion(final Context context, final String packageName) {
        int targetSdkVersion = 0;
        try {
            if (!TextUtils.isEmpty((CharSequence)packageName)) {
                targetSdkVersion = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.targetSdkVersion;
            }
        }
        catch (PackageManager.NameNotFoundException ex) {}
        return targetSdkVersion;
    }
    
    public static void showToast(final Context context, final String text) {
        Toast.makeText(context, (CharSequence)text, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * True when either system property is exactly "1"; any other value, an unset property
     * included, gives false.
     */
    public static boolean isImeiRestricted() {
        return "1".equals(SystemPropertiesUtils.getProperty("ro.miui.restrict_imei", "")) || "1".equals(SystemPropertiesUtils.getProperty("ro.miui.restrict_imei_p", ""));
    }
    
    /**
     * Looks only at the active default network, so a connection that is not the active one is
     * ignored.
     */
    public static boolean isNetworkConnected(final Context context) {
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    
    public static boolean isWifiConnected(final Context context) {
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
    
    /**
     * Sums the lengths of files directly inside the directory whose path ends with the suffix;
     * subdirectories are not descended into, and a non-directory path gives 0.
     */
    public static long getDirSizeWithSuffix(final String pathname, final String suffix) {
        long totalSize = 0L;
        final File file = new File(pathname);
        if (file.isDirectory()) {
            final File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; ++i) {
                    if (listFiles[i].isFile() && listFiles[i].getPath().endsWith(suffix)) {
                        totalSize += listFiles[i].length();
                    }
                }
            }
        }
        return totalSize;
    }
    
    /**
     * Returns "WIFI", "2G", "3G", "4G", the raw subtype name or "NA" when not connected.
     */
    public static String getNetworkType(final Context context) {
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // Mobile networks are bucketed by radio subtype; the two "2G" case groups return the
            // same value and differ only in which constants they list.
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN: {
                        return "2G";
                    }
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP: {
                        return "3G";
                    }
                    case TelephonyManager.NETWORK_TYPE_LTE: {
                        return "4G";
                    }
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA: {
                        return "2G";
                    }
                    // Unlisted subtypes fall back to the reported subtype name: TD-SCDMA, WCDMA
                    // and CDMA2000, compared ignoring case, become "3G", and any other name is
                    // returned unchanged.
                    default: {
                        final String subtypeName = activeNetworkInfo.getSubtypeName();
                        String networkName = subtypeName;
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")) {
                            networkName = "3G";
                        }
                        String generation;
                        if (subtypeName.equalsIgnoreCase("WCDMA")) {
                            generation = "3G";
                        }
                        else {
                            generation = networkName;
                            if (generation.equalsIgnoreCase("CDMA2000")) {
                                generation = "3G";
                            }
                        }
                        return generation;
                    }
                }
            }
        }
        // Also reached for a connected network that is neither Wi-Fi nor mobile, so such a network
        // reports "NA" just like no connection.
        return "NA";
    }
    
    /**
     * Returns the SIM operator code, or an empty string in place of null or empty.
     */
    public static String getSimOperator2(final Context context) {
        final String simOperator = ((TelephonyManager)context.getSystemService("phone")).getSimOperator();
        String operator;
        if (TextUtils.isEmpty((CharSequence)simOperator)) {
            operator = "";
        }
        else {
            operator = simOperator;
        }
        return operator;
    }
    
    /**
     * Returns an empty string when identifiers are restricted, when the telephony call throws, or
     * when it yields null.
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
        String result;
        if (deviceId == null) {
            result = "";
        }
        else {
            result = deviceId;
        }
        return result;
    }
    
    /**
     * Returns only the scaled number; the unit comes from formatFileSize. digits is appended after
     * "%.0", so digits = 2 gives "%.02f". For example, 1500000 gives "1.50". Gigabyte values always
     * use one decimal: 2500000000 gives "2.5".
     */
    public static String formatByteCount(final long bytes, final int digits) {
        double scaled;
        int decimals;
        // Thresholds are decimal and use >=, so exactly 1000 bytes scales to 1; for example 1500
        // with digits 1 formats 1.5 with "%.01f" as "1.5", and 999 with digits 0 stays "999".
        if (bytes >= 1000000000L) {
            scaled = bytes * 1.0 / 1.0E9;
            decimals = 1;
        }
        else if (bytes >= 1000000L) {
            scaled = bytes * 1.0 / 1000000.0;
            decimals = digits;
        }
        else if (bytes >= 1000L) {
            scaled = bytes * 1.0 / 1000.0;
            decimals = digits;
        }
        else {
            scaled = bytes * 1.0;
            decimals = digits;
        }
        // The default locale decides the decimal separator, so it can be a comma.
        return String.format(Locale.getDefault(), new StringBuilder(16).append("%.0").append(decimals).append('f').toString(), scaled);
    }
    
    /**
     * The stable flag is checked first and wins if both are set; anything neither stable nor alpha
     * is reported as "development".
     */
    public static final String getBuildChannel() {
        String channel;
        if (miui.os.Build.IS_STABLE_VERSION) {
            channel = "stable";
        }
        else if (miui.os.Build.IS_ALPHA_BUILD) {
            channel = "alpha";
        }
        else {
            channel = "development";
        }
        return channel;
    }
    
    /**
     * Returns one file's length, or the total length of every file in a directory tree; a null,
     * empty or nonexistent path gives 0.
     */
    public static long getPathSize(final String pathname) {
        long totalSize = 0L;
        if (pathname != null && !pathname.isEmpty()) {
            final File file = new File(pathname);
            if (file.isFile()) {
                totalSize = file.length();
            }
            else {
                // Walks the tree breadth-first with a queue of path strings instead of recursion,
                // so depth does not grow the call stack.
                final Queue<String> queue = new LinkedList<String>();
                queue.add(pathname);
                while (!queue.isEmpty()) {
                    final File dir = new File(queue.remove());
                    if (dir.isDirectory()) {
                        final File[] listFiles = dir.listFiles();
                        // A directory that is empty, or whose listing comes back null, is skipped
                        // without stopping the walk.
                        if (listFiles == null || listFiles.length == 0) {
                            continue;
                        }
                        for (int i = 0; i < listFiles.length; ++i) {
                            if (listFiles[i].isFile()) {
                                totalSize += listFiles[i].length();
                            }
                            else if (listFiles[i].isDirectory()) {
                                queue.add(listFiles[i].getPath());
                            }
                        }
                    }
                }
            }
        }
        return totalSize;
    }
    
    /**
     * Reads the secure ANDROID_ID setting; a lookup failure prints the trace and, like a null or
     * empty value, yields an empty string.
     */
    public static String getAndroidId(final Context context) {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            androidId = null;
        }
        if (TextUtils.isEmpty((CharSequence)androidId)) {
            return "";
        }
        return androidId;
    }
    
    public static void showToastResId(final Context context, final int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Hashes the device id, ANDROID_ID and build serial concatenated in that order; ANDROID_ID
     * failures are ignored, and the serial is read only above API level 8.
     */
    public static String getUniqueId(final Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        catch (Throwable t) {}
        String serial = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            serial = miui.os.Build.SERIAL;
        }
        // Concatenation turns a null ANDROID_ID or serial into the text "null", so sha1Hex never
        // receives null here.
        return sha1Hex(getDeviceId2(context) + androidId + serial);
    }
    
    /**
     * Fetches total physical memory in bytes by reflection and divides by 1048576 to get
     * mebibytes, so 8589934592 bytes gives 8192; any reflection failure gives 0.
     */
    public static int getTotalMemoryMb() {
        long totalMemory = 0L;
        try {
            totalMemory = ReflectUtils.invokeStaticMethodTyped(Class.forName("miui.util.HardwareInfo"), Long.TYPE, "getTotalPhysicalMemory", new Class[0], new Object[0]);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return (int)(totalMemory / 1048576L);
    }
    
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
     * Returns the SHA-1 digest of the UTF-8 bytes as uppercase hex, or the input unchanged when it
     * is null or the digest step throws.
     */
    private static String sha1Hex(String text) {
        if (text != null) {
            try {
                final MessageDigest instance = MessageDigest.getInstance("SHA1");
                instance.update(text.getBytes("UTF-8"));
                // Signum 1 makes BigInteger read the digest bytes as a non-negative number,
                // printed as uppercase hex zero-padded to a minimum width of 32.
                text = String.format("%1$032X", new BigInteger(1, instance.digest()));
            }
            catch (Exception ex) {}
        }
        return text;
    }
    
    /**
     * Same reflection pattern as getTotalMemoryMb, for free memory; 0 when the call fails.
     */
    public static int getFreeMemoryMb() {
        long freeMemory = 0L;
        try {
            freeMemory = ReflectUtils.invokeStaticMethodTyped(Class.forName("miui.util.HardwareInfo"), Long.TYPE, "getFreeMemory", new Class[0], new Object[0]);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return (int)(freeMemory / 1048576L);
    }
    
    /**
     * Returns an absolute path beside the file that does not yet exist, always inserting a counter
     * from 0: "a.txt" gives "a(0).txt", or "a(1).txt" if that exists; a null file gives null.
     */
    public static String getUniqueFilePath(final File file) {
        if (file == null) {
            return null;
        }
        final File parentFile = file.getParentFile();
        String parentPath;
        if (parentFile != null) {
            parentPath = parentFile.getAbsolutePath();
        }
        else {
            parentPath = "/";
        }
        final int lastIndex = file.getName().lastIndexOf(".");
        String baseName;
        String extension;
        // Splits at the last dot only when text follows it: "archive.tar.gz" gives base
        // "archive.tar" and extension "gz", while "notes." keeps the whole name and yields
        // "notes.(0)".
        if (lastIndex != -1 && lastIndex < file.getName().length() - 1) {
            final String substring = file.getName().substring(lastIndex + 1);
            baseName = file.getName().substring(0, lastIndex);
            extension = substring;
        }
        else {
            baseName = file.getName();
            extension = "";
        }
        return buildUniquePath(parentPath, baseName, extension, 0);
    }
    
    /**
     * Tries num, num + 1 and so on by recursion until a name is free, so each existing copy adds
     * one stack frame.
     */
    private static String buildUniquePath(final String parentPath, final String baseName, final String extension, final int num) {
        final StringBuilder sb = new StringBuilder(baseName);
        sb.append("(");
        sb.append(String.valueOf(num));
        sb.append(")");
        if (!TextUtils.isEmpty((CharSequence)extension)) {
            sb.append(".");
            sb.append(extension);
        }
        final File file = new File(parentPath, sb.toString());
        if (file.exists()) {
            return buildUniquePath(parentPath, baseName, extension, num + 1);
        }
        return file.getAbsolutePath();
    }
    
    /**
     * Copies in 1024-byte chunks after creating the destination's parent directories; returns true
     * only if the loop finished without an exception, and any exception, such as a destination
     * with no parent, is printed and gives false.
     */
    public static boolean copyFile(final File source, final File destination) {
        byte[] buffer = new byte[1024];
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean copied = false;
        try {
            inputStream = new FileInputStream(source);
            destination.getParentFile().mkdirs();
            outputStream = new FileOutputStream(destination);
            while (true) {
                final int read = inputStream.read(buffer);
                // read returns -1 at end of stream; a 0 result also ends the copy.
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            copied = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
        return copied;
    }
    
    /**
     * Returns the installed app's label, otherwise the package name itself, or the text "null" for
     * a null name.
     */
    public static CharSequence getAppLabel(final Context context, final String packageName) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.applicationInfo.loadLabel(packageManager);
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        String label;
        if (packageName == null) {
            label = "null";
        }
        else {
            label = packageName;
        }
        return label;
    }
    
    /**
     * Returns only the unit text: the size is divided by 1000 while above 900, moving up one unit
     * each time, so 950 gives the kilobyte unit and 1500000 gives megabyte via 1500 then 1.5.
     */
    public static String formatFileSize(float size) {
        int unitResId = R.string.byteShort;
        if (size > 900.0f) {
            unitResId = R.string.kilobyteShort;
            size /= 1000.0f;
        }
        if (size > 900.0f) {
            unitResId = R.string.megabyteShort;
            size /= 1000.0f;
        }
        if (size > 900.0f) {
            unitResId = R.string.gigabyteShort;
            size /= 1000.0f;
        }
        if (size > 900.0f) {
            unitResId = R.string.terabyteShort;
            size /= 1000.0f;
        }
        // The last step picks the petabyte unit without dividing, as no larger unit follows.
        if (size > 900.0f) {
            unitResId = R.string.petabyteShort;
        }
        return Application.getInstance().getString(unitResId);
    }
    
    public static String formatFileSize(final long size) {
        return formatFileSize((float)size);
    }
    
    /**
     * Scales the number by the steps that pick formatFileSize's unit, then joins the two; for
     * example, 1500000 with 2 digits gives "1.50" plus the megabyte unit.
     */
    public static String formatFileSizeWithDigits(final long size, final int digits) {
        float scaled = (float)size;
        // Up to five divisions, each only while the value is above 900; for example 950 becomes
        // 0.95 and, with 2 digits, gives "0.95" followed by the kilobyte unit.
        for (int i = 0; i < 5 && scaled > 900.0f; ++i) {
            scaled /= 1000.0f;
        }
        return String.format(Locale.getDefault(), new StringBuilder(16).append("%.0").append(digits).append('f').toString(), scaled) + formatFileSize(size);
    }
    
    public static void cancelNotification(final Context context, final int id) {
        ((NotificationManager)context.getSystemService("notification")).cancel(id);
    }
    
    /**
     * Does nothing for a null or empty id list; otherwise fetches the notification manager once
     * and cancels each id in order.
     */
    public static void cancelNotifications(final Context context, final int... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        final NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
        for (int length = ids.length, i = 0; i < length; ++i) {
            notificationManager.cancel(ids[i]);
        }
    }
    
    /**
     * Returns the first account's name for the fixed account type, or an empty string when the
     * manager, any such account or its name is missing.
     */
    public static String getXiaomiAccountName(final Context context) {
        final AccountManager accountManager = AccountManager.get(context);
        if (accountManager == null) {
            return "";
        }
        final Account[] accountsByType = accountManager.getAccountsByType("com.xiaomi");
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
