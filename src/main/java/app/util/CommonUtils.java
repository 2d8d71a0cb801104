/*
 * Groups static helpers for files, sizes, packages, device identity, network state and toasts.
 * Sizes use 1000-based steps that switch at 900: formatSize joins formatSizeValue and getSizeUnit
 * for one byte count, while the memory helpers divide by 1048576 instead. getUniqueDeviceId hashes
 * getImei, the android ID and the build serial through sha1, and getImei depends on restrictImei,
 * which is fixed once at class load. getUniqueFile splits a name and drives the recursive
 * buildUniqueFileName.
 */
package app.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.Locale;

import miui.os.Build;
import sysprop.SystemProperties2;

public abstract class CommonUtils {
    /**
     * Handed out by getLock so callers can synchronize on one shared object; nothing in this class
     * locks it.
     */
    private static Object lock = new Object();
    /**
     * Later property changes are not seen, since getImei reads this field rather than calling
     * isRestrictImei again.
     */
    public static final boolean restrictImei = isRestrictImei();

    /**
     * Sums the sizes of regular files directly inside directory dirPath whose path ends with suffix. It
     * does not recurse. Returns 0 when dirPath is not a directory or cannot be listed.
     */
    public static long sizeOfFilesWithSuffix(String dirPath, String suffix) {
        File file = new File(dirPath);
        long total = 0;
        if (!file.isDirectory()) {
            return 0;
        }
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                // The suffix is matched against the whole path, so ".log" matches "x.log" and an
                // empty suffix matches every regular file.
                if (listFiles[i].isFile() && listFiles[i].getPath().endsWith(suffix)) {
                    total += listFiles[i].length();
                }
            }
        }
        return total;
    }

    /**
     * Both toast helpers show a short toast; like any Toast they need a thread with a Looper.
     */
    public static void showToastResource(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService("notification")).cancel(id);
    }

    /**
     * A null or empty ids array does nothing; the notification service is looked up once for all
     * ids.
     */
    public static void cancelNotifications(Context context, int... ids) {
        if (ids != null && ids.length != 0) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            for (int id : ids) {
                notificationManager.cancel(id);
            }
        }
    }

    /**
     * Copies in 1 KB chunks after creating the target's parent directories, overwriting an
     * existing target. Any exception gives false, and both streams are closed in finally either
     * way; a target with no parent makes getParentFile return null, which also ends as false.
     */
    public static boolean copyFile(File source, File target) {
        byte[] buffer = new byte[1024];
        FileInputStream fileInputStream = null;
        OutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(source);
            target.getParentFile().mkdirs();
            fileOutputStream = new FileOutputStream(target);
            while (true) {
                int read = fileInputStream.read(buffer);
                // read returns -1 at end of stream; with a non-empty buffer it does not return 0,
                // so the loop ends at end of data.
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeInputStream(fileInputStream);
            IoUtils.closeOutputStream(fileOutputStream);
        }
    }

    /**
     * Tries "name(index).ext" in directory dirPath, raising index until the path does not exist. With
     * "a(0).txt" present, "a.txt" becomes ".../a(1).txt".
     */
    private static String buildUniqueFileName(String dirPath, String baseName, String extension, int index) {
        StringBuilder sb = new StringBuilder(baseName);
        sb.append("(");
        sb.append(String.valueOf(index));
        sb.append(")");
        if (!TextUtils.isEmpty(extension)) {
            sb.append(".");
            sb.append(extension);
        }
        File file = new File(dirPath, sb.toString());
        if (!file.exists()) {
            return file.getAbsolutePath();
        }
        return buildUniqueFileName(dirPath, baseName, extension, index + 1);
    }

    /**
     * Splits the name at its last dot and starts buildUniqueFileName at index 0. A name with no
     * dot, or one ending in a dot such as "a.", keeps the whole name and no extension; ".rc"
     * splits into an empty name and "rc", giving "(0).rc". A file with no parent is placed under
     * "/".
     */
    public static String getUniqueFile(File file) {
        if (file == null) {
            return null;
        }
        File parentFile = file.getParentFile();
        String absolutePath = parentFile != null ? parentFile.getAbsolutePath() : "/";
        int lastIndexOf = file.getName().lastIndexOf(".");
        String name;
        String extension;
        if (lastIndexOf == -1 || lastIndexOf >= file.getName().length() - 1) {
            name = file.getName();
            extension = "";
        } else {
            extension = file.getName().substring(lastIndexOf + 1);
            name = file.getName().substring(0, lastIndexOf);
        }
        return buildUniqueFileName(absolutePath, name, extension, 0);
    }

    /**
     * Returns the name of the first account of the type passed to getAccountsByType, or an empty
     * string when the manager, the list or the name is missing, so callers never get null.
     */
    public static String getXiaomiAccountName(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager == null) {
            return "";
        }
        Account[] accountsByType = accountManager.getAccountsByType("com.xiaomi");
        if (accountsByType == null || accountsByType.length == 0) {
            return "";
        }
        String name = accountsByType[0].name;
        return TextUtils.isEmpty(name) ? "" : name;
    }

    /**
     * A package that is not installed falls back to the package name itself, or to the text "null"
     * when that name is null.
     */
    public static CharSequence getAppLabel(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.applicationInfo.loadLabel(packageManager);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName == null ? "null" : packageName;
    }

    /**
     * -1 marks a package that is not installed or has no package info.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo != null ? packageInfo.versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The three values are joined with no separator before hashing; an android ID that could not
     * be read enters as the text "null", and getImei may contribute an empty string.
     */
    public static String getUniqueDeviceId(Context context) {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Throwable unused) {
            androidId = null;
        }
        return sha1(getImei(context) + androidId + Build.SERIAL);
    }

    /**
     * Unlike getUniqueDeviceId, any failure or null ID becomes an empty string here.
     */
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(androidId) ? "" : androidId;
    }

    public static Object getLock() {
        return lock;
    }

    /**
     * Value and unit come from the same byte count: 1500000 with 1 decimal divides by 1e6 to "1.5"
     * and the unit step also lands on the m string.
     */
    public static String formatSize(long bytes, int decimals) {
        return formatSizeValue(bytes, decimals) + getSizeUnit(bytes);
    }

    /**
     * Scales by 1000, not 1024. decimals is the number of decimals, forced to 1 above 9e8. 2500
     * with decimals=2 gives "2.50". The default locale may use a comma.
     */
    public static String formatSizeValue(long bytes, int decimals) {
        double d;
        // At the switch points 900 bytes stays in bytes, while 901 becomes 0.901 of the next step,
        // matching where getSizeUnitFromValue changes unit up to the gigabyte step.
        if (bytes > 900000000) {
            d = (bytes * 1.0d) / 1.0E9d;
            decimals = 1;
        } else if (bytes > 900000) {
            d = (bytes * 1.0d) / 1000000.0d;
        } else if (bytes <= 900) {
            d = bytes * 1.0d;
        } else {
            d = (bytes * 1.0d) / 1000.0d;
        }
        StringBuilder sb = new StringBuilder(16);
        // For decimals=2 this builds "%.02f", which Java reads as precision 2.
        sb.append("%.0");
        sb.append(decimals);
        sb.append('f');
        return String.format(Locale.getDefault(), sb.toString(), new Object[]{Double.valueOf(d)});
    }

    public static String getSizeUnit(long bytes) {
        return getSizeUnitFromValue(bytes);
    }

    /**
     * Divides by 1000 while the value is above 900, at most four times, naming the unit reached:
     * b, kb, m, g or t. A value still above 900 after four divisions takes the p unit without
     * another division. 2500 becomes 2.5 and gives kb. The string is read from the Application
     * instance, so that must exist first.
     */
    public static String getSizeUnitFromValue(float value) {
        int unitResId;
        int shownUnitResId;
        float threshold = 900.0f;
        if (value > threshold) {
            value /= 1000.0f;
            unitResId = R.string.ob_byte_unit_kb;
        } else {
            unitResId = R.string.ob_byte_unit_b;
        }
        if (value > threshold) {
            value /= 1000.0f;
            unitResId = R.string.ob_byte_unit_m;
        }
        if (value > threshold) {
            value /= 1000.0f;
            unitResId = R.string.ob_byte_unit_g;
        }
        if (value > threshold) {
            value /= 1000.0f;
            unitResId = R.string.ob_byte_unit_t;
        }
        if (value > threshold) {
            shownUnitResId = R.string.ob_byte_unit_p;
        } else {
            shownUnitResId = unitResId;
        }
        return Application.getInstance().getString(shownUnitResId);
    }

    public static int getFreeMemoryMb() {
        long freeBytes;
        try {
            // The hardware info class is found by name and its static method called through
            // reflection; any failure, including a missing class, gives 0.
            freeBytes = ((Long) ReflectUtils.invokeStaticMethod(Class.forName("miui.util.HardwareInfo"), Long.TYPE, "getFreeMemory", new Class[0])).longValue();
        } catch (Exception e) {
            e.printStackTrace();
            freeBytes = 0;
        }
        // 1048576 is 1024 × 1024, so the result is in mebibytes, unlike the 1000-based formatSize;
        // 3221225472 bytes gives 3072.
        return (int) (freeBytes / 1048576);
    }

    public static String getImei(Context context) {
        // With the restriction flag set, the telephony service is not queried at all.
        if (restrictImei) {
            return "";
        }
        String deviceId = null;
        try {
            // Any exception from the service call, like a null ID, ends as an empty string.
            deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
        } catch (Exception unused) {
        }
        return deviceId != null ? deviceId : "";
    }

    /**
     * Maps the active connection to "WIFI", a mobile generation label, or "NA" when nothing is
     * connected or the type is neither Wi-Fi nor mobile.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        String notAvailable = "NA";
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return notAvailable;
        }
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (activeNetworkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    // Subtypes not listed above are classified by name: three names matched
                    // ignoring case map to "3G", and any other name is returned as given.
                    String subtypeName = activeNetworkInfo.getSubtypeName();
                    return (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) ? "3G" : subtypeName;
            }
        }
        return notAvailable;
    }

    /**
     * Parses the archive at archivePath with GET_ACTIVITIES. Setting sourceDir and
     * publicSourceDir lets the package manager load the label and icon of an uninstalled APK.
     * Returns null on a null path or a parse failure.
     */
    public static PackageInfo getPackageArchiveInfo(Context context, String archivePath) {
        if (archivePath == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(archivePath, PackageManager.GET_ACTIVITIES);
            if (packageArchiveInfo == null) {
                return null;
            }
            ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
            applicationInfo.sourceDir = archivePath;
            applicationInfo.publicSourceDir = archivePath;
            return packageArchiveInfo;
        } catch (Exception e) {
            Log.e("android_utils", "getPackageInfoByPath Failed: " + e);
            return null;
        }
    }

    /**
     * Returns the SHA-1 of the UTF-8 bytes as uppercase hex, zero-padded to at least 32 digits;
     * the sign argument 1 keeps the BigInteger positive. On null or any exception the input is
     * returned unchanged.
     */
    private static String sha1(String text) {
        if (text != null) {
            try {
                MessageDigest instance = MessageDigest.getInstance("SHA1");
                text = String.format("%1$032X", new Object[]{new BigInteger(1, instance.digest(text.getBytes("UTF-8")))});
            } catch (Exception unused) {
            }
        }
        return text;
    }

    /**
     * A null or empty operator code becomes an empty string.
     */
    public static String getSimOperator2(Context context) {
        String simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
        return TextUtils.isEmpty(simOperator) ? "" : simOperator;
    }

    public static int getTotalMemoryMb() {
        long totalBytes;
        try {
            // Same reflective lookup as getFreeMemoryMb, calling the total-memory method instead;
            // failure gives 0.
            totalBytes = ((Long) ReflectUtils.invokeStaticMethod(Class.forName("miui.util.HardwareInfo"), Long.TYPE, "getTotalPhysicalMemory", new Class[0])).longValue();
        } catch (Exception e) {
            e.printStackTrace();
            totalBytes = 0;
        }
        return (int) (totalBytes / 1048576);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isRestrictImei() {
        SystemProperties2 systemProps = SystemProperties2.INSTANCE;
        // An unset property falls back to an empty string and so counts as false; either property
        // reading "1" is enough.
        return "1".equals(systemProps.get("ro.miui.restrict_imei", "")) || "1".equals(systemProps.get("ro.miui.restrict_imei_p", ""));
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Sums regular-file sizes breadth-first, using the list as a queue of directories still to
     * read. A regular file returns its own length; a null, empty or missing path gives 0, and
     * directories that cannot be listed add nothing.
     */
    public static long getFileSize(String path) {
        long total = 0;
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            if (file.isFile()) {
                return file.length();
            }
            LinkedList linkedList = new LinkedList();
            linkedList.add(path);
            while (!linkedList.isEmpty()) {
                File dir = new File((String) linkedList.remove());
                if (dir.isDirectory()) {
                    File[] listFiles = dir.listFiles();
                    if (!(listFiles == null || listFiles.length == 0)) {
                        for (int i = 0; i < listFiles.length; i++) {
                            if (listFiles[i].isFile()) {
                                total += listFiles[i].length();
                            } else if (listFiles[i].isDirectory()) {
                                // Subdirectories are queued rather than recursed into, so deep
                                // trees do not grow the call stack.
                                linkedList.add(listFiles[i].getPath());
                            }
                        }
                    }
                }
            }
        }
        return total;
    }
}
