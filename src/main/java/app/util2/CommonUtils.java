/*
 * Static helpers for file sizing, copying and collision-free naming, for package, account, device
 * and network lookups, for size text in decimal units, and for notifications and toasts. Most
 * stand alone. getDeviceId hashes through sha1Hex with getIdPrefix, formatSizeWithUnit pairs
 * formatSizeValue with a unit chosen by the same thresholds, and getAvailableFilePath recurses
 * through buildUniqueName. restrictImei is fixed at class load from isRestrictedImei, and getLock
 * hands out one shared monitor.
 */
package app.util2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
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

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.zip.ZipFile;

import miui.os.Build;
import sysprop.SystemProperties2;

public abstract class CommonUtils {
    /**
     * Shared monitor returned by getLock; no code here synchronizes on it, so how it is used is up
     * to callers.
     */
    private static Object lock = new Object();
    /**
     * Read once when the class initializes, so a later change to the two system properties is not
     * reflected in this field.
     */
    public static final boolean restrictImei = isRestrictedImei();

    /**
     * Walks the tree breadth-first with a queue of directory paths, queuing subdirectories instead
     * of recursing, and sums the file lengths. A plain file returns its own length, a null or
     * empty path returns 0, and a directory whose listFiles is null adds nothing.
     */
    public static long getPathSize(String targetPath) {
        long allSize = 0;
        if (targetPath == null || targetPath.isEmpty()) {
            return 0;
        }
        File file = new File(targetPath);
        if (file.isFile()) {
            return file.length();
        }
        Queue<String> dirs = new LinkedList<>();
        dirs.add(targetPath);
        while (!dirs.isEmpty()) {
            String nowPath = dirs.remove();
            File dir = new File(nowPath);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length != 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isFile()) {
                            allSize += files[i].length();
                        } else if (files[i].isDirectory()) {
                            dirs.add(files[i].getPath());
                        }
                    }
                }
            }
        }
        return allSize;
    }

    /**
     * Checks only the direct children of targetPath, not subdirectories. The match is a plain
     * suffix test on the whole path, so "apk" matches both "a.apk" and "fooapk", while ".apk"
     * matches only the first.
     */
    public static long getSizeByExtension(String targetPath, String extension) {
        long allSize = 0;
        File file = new File(targetPath);
        if (!file.isDirectory()) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files != null) {
            int i = 0;
            while (true) {
                if (i >= files.length) {
                    break;
                }
                if (files[i].isFile() && files[i].getPath().endsWith(extension)) {
                    allSize += files[i].length();
                }
                i++;
            }
        }
        return allSize;
    }

    /**
     * Creates target's parent directories, then copies in 1 KB chunks until read yields no bytes.
     * It returns true at that point and false on any exception, and the finally block closes
     * whichever streams were opened. A target with no parent makes getParentFile() null, which
     * throws and is caught, giving false.
     */
    public static boolean copyFile(File source, File target) {
        InputStream input = null;
        OutputStream output = null;
        try {
            try {
                input = new FileInputStream(source);
                target.getParentFile().mkdirs();
                output = new FileOutputStream(target);
                byte[] buf = new byte[1024];
                while (true) {
                    int byteLength = input.read(buf);
                    if (byteLength > 0) {
                        output.write(buf, 0, byteLength);
                    } else {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } finally {
            CloseUtils.closeInputStream(input);
            CloseUtils.closeOutputStream(output);
        }
    }

    /**
     * Builds name(suffix).extension and retries with suffix + 1 while that name exists in dir. For
     * name "a", extension "txt" and suffix 0, it tries a(0).txt, then a(1).txt if that exists, and
     * returns the first free absolute path. Recursion depth equals the number of names already
     * taken.
     */
    private static String buildUniqueName(String dir, String fileName, String extension, int suffix) {
        StringBuilder sb = new StringBuilder(fileName);
        sb.append("(").append(String.valueOf(suffix)).append(")");
        if (!TextUtils.isEmpty(extension)) {
            sb.append(".").append(extension);
        }
        String reName = sb.toString();
        File file = new File(dir, reName);
        if (file.exists()) {
            return buildUniqueName(dir, fileName, extension, suffix + 1);
        }
        return file.getAbsolutePath();
    }

    /**
     * Splits at the last dot only when that dot is not the final character. "report.pdf" gives
     * "report" and "pdf", "notes." and "README" keep their whole name with no extension, and
     * ".bashrc" gives an empty name with extension "bashrc". A file with no parent goes under "/",
     * and the result always carries a suffix starting at (0), even if the original name is free.
     */
    public static String getAvailableFilePath(File file) {
        if (file == null) {
            return null;
        }
        File parentDir = file.getParentFile();
        String parentPath = parentDir == null ? "/" : parentDir.getAbsolutePath();
        int lastDotIndex = file.getName().lastIndexOf(".");
        boolean hasExtension = (lastDotIndex == -1 || lastDotIndex >= file.getName().length() - 1) ? false : true;
        String fileName = hasExtension ? file.getName().substring(0, lastDotIndex) : file.getName();
        String fileExtension = hasExtension ? file.getName().substring(lastDotIndex + 1) : "";
        return buildUniqueName(parentPath, fileName, fileExtension, 0);
    }

    /**
     * Returns the first account of the queried type, or the empty string when the manager, the
     * account list or the name is missing or empty.
     */
    public static String getXiaomiAccountName(Context context) {
        Account[] account;
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager != null && (account = accountManager.getAccountsByType("com.xiaomi")) != null && account.length != 0) {
            String accountName = account[0].name;
            if (!TextUtils.isEmpty(accountName)) {
                return accountName;
            }
            return "";
        }
        return "";
    }

    /**
     * Falls back to the package name itself, or the text "null" for a null name, when the package
     * is not found or getPackageInfo returns null.
     */
    public static CharSequence getAppLabel(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            if (info != null) {
                return info.applicationInfo.loadLabel(packageManager);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName != null ? packageName : "null";
    }

    public static int getAppVersionCode(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
            return -1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns "WIFI" for a Wi-Fi network and a generation label for mobile subtypes in the fixed
     * code lists. Unlisted mobile subtypes return "3G" for three named subtypes and the raw
     * subtype name otherwise. Any other network type, or no connected network, gives "NA".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        return "2G";
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        return "3G";
                    case 13:
                        return "4G";
                    default:
                        String subtypeName = info.getSubtypeName();
                        if (!subtypeName.equalsIgnoreCase("TD-SCDMA") && !subtypeName.equalsIgnoreCase("WCDMA") && !subtypeName.equalsIgnoreCase("CDMA2000")) {
                            return subtypeName;
                        }
                        return "3G";
                }
            }
            return "NA";
        }
        return "NA";
    }

    /**
     * Hashes getIdPrefix, android_id and Build.SERIAL joined together. A failed lookup leaves
     * androidId null, which concatenation turns into the text "null", so a hash is still produced.
     */
    public static String getDeviceId(Context context) {
        String androidId;
        try {
            ContentResolver cr = context.getContentResolver();
            androidId = Settings.Secure.getString(cr, "android_id");
        } catch (Throwable th) {
            androidId = null;
        }
        String serial = Build.SERIAL;
        String deviceIdEnabled = getIdPrefix(context) + androidId + serial;
        return sha1Hex(deviceIdEnabled);
    }

    public static String getSimOperator2(Context context) {
        String simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
        if (!TextUtils.isEmpty(simOperator)) {
            return simOperator;
        }
        return "";
    }

    /**
     * Unlike getDeviceId, a failed or empty lookup here yields the empty string, never null.
     */
    public static String getAndroidId(Context context) {
        String androidId;
        try {
            ContentResolver cr = context.getContentResolver();
            androidId = Settings.Secure.getString(cr, "android_id");
        } catch (Exception e) {
            e.printStackTrace();
            androidId = null;
        }
        return TextUtils.isEmpty(androidId) ? "" : androidId;
    }

    /**
     * Invokes the static getFreeMemory of a platform class by reflection and divides the result by
     * 1048576 (1024 × 1024), truncating: 3,221,225,472 gives 3072. Any failure, including a
     * missing class, leaves 0.
     */
    public static int getFreeMemoryMb() {
        long freeMemory = 0;
        try {
            Class<?> hwInfoClzz = Class.forName("miui.util.HardwareInfo");
            freeMemory = ((Long) ReflectionUtils.invokeStaticDeclaredMethodWithClass(hwInfoClzz, Long.TYPE, "getFreeMemory", new Class[0])).longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) (freeMemory / 1048576);
    }

    public static int getTotalMemoryMb() {
        long totalMemory = 0;
        try {
            Class<?> hwInfoClzz = Class.forName("miui.util.HardwareInfo");
            totalMemory = ((Long) ReflectionUtils.invokeStaticDeclaredMethodWithClass(hwInfoClzz, Long.TYPE, "getTotalPhysicalMemory", new Class[0])).longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) (totalMemory / 1048576);
    }

    public static Object getLock() {
        return lock;
    }

    /**
     * Chooses the unit by the same decimal thresholds as formatSizeValue. For example, 1,500,000
     * is at least 1,000,000, so the MB unit is used, and with fraction 2 the text is 1.50. Below
     * 1000 the fixed resource id 2131820729 is used.
     */
    public static String formatSizeWithUnit(long size, int fraction) {
        int id = size >= 1000000000 ? R.string.storage_unit_basic_gb : size >= 1000000 ? R.string.storage_unit_basic_mb : size >= 1000 ? R.string.storage_unit_basic_kb : 2131820729;
        return formatSizeValue(size, fraction) + Application.getInstance().getString(id);
    }

    /**
     * Builds the format as "%.0" plus the digit count plus "f", so fraction 2 gives "%.02f", which
     * formats like "%.2f". GB values ignore fraction and always show one decimal, so 2,500,000,000
     * gives 2.5. The default locale is used, so the separator may be a comma.
     */
    public static String formatSizeValue(long size, int fraction) {
        double sizeWithUnit_gb;
        int formatFractionDigits = fraction;
        if (size >= 1000000000) {
            sizeWithUnit_gb = (size * 1.0d) / 1.0E9d;
            formatFractionDigits = 1;
        } else if (size >= 1000000) {
            sizeWithUnit_gb = (size * 1.0d) / 1000000.0d;
        } else if (size < 1000) {
            sizeWithUnit_gb = size * 1.0d;
        } else {
            sizeWithUnit_gb = (size * 1.0d) / 1000.0d;
        }
        StringBuilder sb = new StringBuilder(16);
        sb.append("%.0").append(formatFractionDigits).append("f");
        return String.format(Locale.getDefault(), sb.toString(), Double.valueOf(sizeWithUnit_gb));
    }

    public static String getSizeUnitLabel(long size) {
        return getSizeUnitText(size);
    }

    /**
     * Divides by 1000 while the value stays above 900, moving up one unit each time, and returns
     * only the unit label. For example, 950,000 becomes 950 with KB, then 0.95 with MB. Because
     * the threshold is 900, not 1000, this can differ from formatSizeWithUnit: 950 gets the KB
     * unit here but id 2131820729 there.
     */
    public static String getSizeUnitText(float size) {
        float sizeWithUnit = size;
        int id = 2131820729;
        if (sizeWithUnit > 900.0f) {
            sizeWithUnit /= 1000.0f;
            id = R.string.storage_unit_basic_kb;
        }
        if (sizeWithUnit > 900.0f) {
            sizeWithUnit /= 1000.0f;
            id = R.string.storage_unit_basic_mb;
        }
        if (sizeWithUnit > 900.0f) {
            sizeWithUnit /= 1000.0f;
            id = R.string.storage_unit_basic_gb;
        }
        if (sizeWithUnit > 900.0f) {
            sizeWithUnit /= 1000.0f;
            id = R.string.storage_unit_basic_tb;
        }
        if (sizeWithUnit > 900.0f) {
            id = R.string.storage_unit_basic_pb;
        }
        return Application.getInstance().getString(id);
    }

    /**
     * Parses an archive without installing it and sets both source paths of its applicationInfo to
     * the archive path before returning it. A null path, an unparseable file or any exception
     * gives null.
     */
    public static PackageInfo getArchivePackageInfo(Context context, String archiveFilePath) {
        if (archiveFilePath == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, 0);
            if (info == null) {
                return null;
            }
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = archiveFilePath;
            appInfo.publicSourceDir = archiveFilePath;
            return info;
        } catch (Exception e) {
            Log.e("android_utils", "getPackageInfoByPath Failed: " + e);
            return null;
        }
    }

    public static void cancelNotifications(Context context, int... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService("notification");
        for (int id : ids) {
            nm.cancel(id);
        }
    }

    public static void showToastText(Context context, String noteText) {
        Toast.makeText(context, noteText, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int noteRes) {
        Toast.makeText(context, noteRes, Toast.LENGTH_SHORT).show();
    }

    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager nm = (NotificationManager) context.getSystemService("notification");
        nm.cancel(notifyId);
    }

    /**
     * Formats the digest as a positive BigInteger in uppercase hex, zero-padded to at least 32
     * digits. A null input returns null, and if hashing fails the input is returned unhashed.
     */
    private static String sha1Hex(String input) {
        if (input == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(input.getBytes("UTF-8"));
            return String.format("%1$032X", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            return input;
        }
    }

    /**
     * Always empty, so getDeviceId hashes only android_id and the serial.
     */
    public static String getIdPrefix(Context context) {
        return "";
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == 1) {
            return true;
        }
        return false;
    }

    /**
     * The path counts as a valid zip only if it opens as a zip with at least one entry. A null
     * path, an open failure or an empty archive gives false, and try-with-resources closes the
     * file either way.
     */
    public static boolean isValidZip(String srcFile) {
        if (srcFile == null) {
            return false;
        }
        try {
            try (ZipFile zipFile = new ZipFile(srcFile)) {
                return zipFile.size() > 0;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Either of two read-only system properties set to exactly "1" marks the device as restricted;
     * any other value, or an absent property read as the empty default, does not.
     */
    public static boolean isRestrictedImei() {
        SystemProperties2 sysProp = SystemProperties2.INSTANCE;
        boolean restrictImeiConditionAEnabled = "1".equals(sysProp.get("ro.miui.restrict_imei", ""));
        boolean restrictImeiConditionBEnabled = "1".equals(sysProp.get("ro.miui.restrict_imei_p", ""));
        return restrictImeiConditionAEnabled || restrictImeiConditionBEnabled;
    }
}
