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

/**
 * Holds static helpers. restrictImei is read once when the class loads, so later changes to the
 * system property are not seen.
 */
public abstract class CommonUtils {
    private static Object lock = new Object();
    public static final boolean restrictImei = isRestrictImei();

    /**
     * Sums the sizes of regular files directly inside directory str whose path ends with str2. It
     * does not recurse. Returns 0 when str is not a directory or cannot be listed.
     */
    public static long sizeOfFilesWithSuffix(String str, String str2) {
        File file = new File(str);
        long j = 0;
        if (!file.isDirectory()) {
            return 0;
        }
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                // The suffix is matched against the whole path, and an empty suffix matches every
                // file.
                if (listFiles[i].isFile() && listFiles[i].getPath().endsWith(str2)) {
                    j += listFiles[i].length();
                }
            }
        }
        return j;
    }

    public static void showToastResource(Context context, int i) {
        Toast.makeText(context, i, 0).show();
    }

    public static void showToast(Context context, String str) {
        Toast.makeText(context, str, 0).show();
    }

    public static void cancelNotification(Context context, int i) {
        ((NotificationManager) context.getSystemService("notification")).cancel(i);
    }

    public static void cancelNotifications(Context context, int... iArr) {
        if (iArr != null && iArr.length != 0) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            for (int cancel : iArr) {
                notificationManager.cancel(cancel);
            }
        }
    }

    /**
     * Copies through a 1 KB buffer and creates missing parent directories first. Any exception
     * yields false, and the output may be left partly written.
     */
    public static boolean copyFile(File file, File file2) {
        byte[] bArr = new byte[1024];
        FileInputStream fileInputStream = null;
        OutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // getParentFile is null for a bare file name. The resulting exception is caught below
            // and reported as false.
            file2.getParentFile().mkdirs();
            fileOutputStream = new FileOutputStream(file2);
            while (true) {
                int read = fileInputStream.read(bArr);
                // A read of 0 is treated as end of stream, the same as -1.
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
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
     * Tries "name(i).ext" in directory str, raising i until the path does not exist. With
     * "a(0).txt" present, "a.txt" becomes ".../a(1).txt".
     */
    private static String buildUniqueFileName(String str, String str2, String str3, int i) {
        StringBuilder sb = new StringBuilder(str2);
        sb.append("(");
        sb.append(String.valueOf(i));
        sb.append(")");
        boolean isEmpty = TextUtils.isEmpty(str3);
        if (!isEmpty) {
            sb.append(".");
            sb.append(str3);
        }
        File file = new File(str, sb.toString());
        if (!file.exists()) {
            return file.getAbsolutePath();
        }
        return buildUniqueFileName(str, str2, str3, i + 1);
    }

    /**
     * Always adds a counter, starting at 0, even when the given name itself is free. Returns null
     * for a null file.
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
        // A name with no dot, or ending in a dot, keeps the whole name: "notes." becomes
        // "notes.(0)". A leading dot gives an empty name: ".rc" becomes "(0).rc".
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
     * Returns the first account of type "com.xiaomi", or "" when there is none.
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
        String str = accountsByType[0].name;
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Falls back to the package name itself, or the text "null", when the package is not
     * installed.
     */
    public static CharSequence getAppLabel(Context context, String str) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(str, 0);
            if (packageInfo != null) {
                return packageInfo.applicationInfo.loadLabel(packageManager);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return str == null ? "null" : str;
    }

    /**
     * Returns -1 when the package is not installed.
     */
    public static int getAppVersionCode(Context context, String str) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(str, 0);
            return packageInfo != null ? packageInfo.versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Hashes IMEI + android_id + serial with SHA-1. A failed android_id lookup contributes the
     * text "null", and a restricted IMEI contributes "".
     */
    public static String getUniqueDeviceId(Context context) {
        String str;
        try {
            str = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Throwable unused) {
            str = null;
        }
        return sha1(getImei(context) + str + Build.SERIAL);
    }

    public static String getAndroidId(Context context) {
        String str = null;
        try {
            str = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Shared monitor for callers to synchronize on. This class never locks it itself.
     */
    public static Object getLock() {
        return lock;
    }

    /**
     * The value and the unit are computed separately from the same byte count.
     */
    public static String formatSize(long j, int i) {
        return formatSizeValue(j, i) + getSizeUnit(j);
    }

    /**
     * Scales by 1000, not 1024. i is the number of decimals, forced to 1 above 9e8. 2500
     * with i=2 gives "2.50". The default locale may use a comma.
     */
    public static String formatSizeValue(long j, int i) {
        double d;
        if (j > 900000000) {
            d = (j * 1.0d) / 1.0E9d;
            i = 1;
        } else if (j > 900000) {
            d = (j * 1.0d) / 1000000.0d;
        } else if (j <= 900) {
            d = j * 1.0d;
        } else {
            d = (j * 1.0d) / 1000.0d;
        }
        StringBuilder sb = new StringBuilder(16);
        // For i=2 this builds "%.02f", which Java reads as precision 2.
        sb.append("%.0");
        sb.append(i);
        sb.append('f');
        return String.format(Locale.getDefault(), sb.toString(), new Object[]{Double.valueOf(d)});
    }

    public static String getSizeUnit(long j) {
        return getSizeUnitFromValue(j);
    }

    /**
     * Divides by 1000 each time the value exceeds 900 and picks the next string resource, up to
     * five steps. Needs Application.getInstance() to be initialized.
     */
    public static String getSizeUnitFromValue(float f) {
        int i;
        int i2;
        float f2 = 900.0f;
        if (f > f2) {
            f /= 1000.0f;
            i = R.string.ob_byte_unit_kb;
        } else {
            i = R.string.ob_byte_unit_b;
        }
        if (f > f2) {
            f /= 1000.0f;
            i = R.string.ob_byte_unit_m;
        }
        if (f > f2) {
            f /= 1000.0f;
            i = R.string.ob_byte_unit_g;
        }
        if (f > f2) {
            f /= 1000.0f;
            i = R.string.ob_byte_unit_t;
        }
        if (f > f2) {
            i2 = R.string.ob_byte_unit_p;
        } else {
            i2 = i;
        }
        return Application.getInstance().getString(i2);
    }

    /**
     * Free memory in MiB (divided by 1048576), read by reflection. Returns 0 when the class or
     * method is unavailable.
     */
    public static int getFreeMemoryMb() {
        long j;
        try {
            j = ((Long) ReflectUtils.invokeStaticMethod(Class.forName("miui.util.HardwareInfo"), Long.TYPE, "getFreeMemory", new Class[0])).longValue();
        } catch (Exception e) {
            e.printStackTrace();
            j = 0;
        }
        return (int) (j / 1048576);
    }

    /**
     * Returns "" when restricted by property, when the lookup throws, or when no ID is reported.
     */
    public static String getImei(Context context) {
        if (restrictImei) {
            return "";
        }
        String str = null;
        try {
            str = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
        } catch (Exception unused) {
        }
        return str != null ? str : "";
    }

    /**
     * Returns "NA" when offline or for types other than wifi (1) and mobile (0). Mobile subtypes
     * follow the TelephonyManager NETWORK_TYPE constants; unlisted ones return their subtype name
     * as-is.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        String str = "NA";
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return str;
        }
        if (activeNetworkInfo.getType() == 1) {
            return "WIFI";
        }
        if (activeNetworkInfo.getType() == 0) {
            switch (activeNetworkInfo.getSubtype()) {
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
                    String subtypeName = activeNetworkInfo.getSubtypeName();
                    return (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) ? "3G" : subtypeName;
            }
        }
        return str;
    }

    /**
     * Parses the archive at str with flag 1 (GET_ACTIVITIES). Setting sourceDir and
     * publicSourceDir lets the package manager load the label and icon of an uninstalled APK.
     * Returns null on a null path or a parse failure.
     */
    public static PackageInfo getPackageArchiveInfo(Context context, String str) {
        if (str == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(str, 1);
            if (packageArchiveInfo == null) {
                return null;
            }
            ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
            applicationInfo.sourceDir = str;
            applicationInfo.publicSourceDir = str;
            return packageArchiveInfo;
        } catch (Exception e) {
            Log.e("android_utils", "getPackageInfoByPath Failed: " + e);
            return null;
        }
    }

    /**
     * Produces uppercase hex, zero-padded to at least 32 digits. On any failure the input is
     * returned unhashed.
     */
    private static String sha1(String str) {
        if (str != null) {
            try {
                MessageDigest instance = MessageDigest.getInstance("SHA1");
                str = String.format("%1$032X", new Object[]{new BigInteger(1, instance.digest(str.getBytes("UTF-8")))});
            } catch (Exception unused) {
            }
        }
        return str;
    }

    /**
     * Returns "" when no SIM operator is reported.
     */
    public static String getSimOperator2(Context context) {
        String simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
        return TextUtils.isEmpty(simOperator) ? "" : simOperator;
    }

    /**
     * Total memory in MiB. Returns 0 when the reflective call fails.
     */
    public static int getTotalMemoryMb() {
        long j;
        try {
            j = ((Long) ReflectUtils.invokeStaticMethod(Class.forName("miui.util.HardwareInfo"), Long.TYPE, "getTotalPhysicalMemory", new Class[0])).longValue();
        } catch (Exception e) {
            e.printStackTrace();
            j = 0;
        }
        return (int) (j / 1048576);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True when either property is exactly "1".
     */
    public static boolean isRestrictImei() {
        SystemProperties2 systemProps = SystemProperties2.INSTANCE;
        return "1".equals(systemProps.get("ro.miui.restrict_imei", "")) || "1".equals(systemProps.get("ro.miui.restrict_imei_p", ""));
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == 1;
    }

    /**
     * Returns a file's size, or the total of regular files under a directory, walked breadth-first
     * with a queue rather than recursion. Returns 0 for null, empty or missing paths.
     */
    public static long getFileSize(String str) {
        long j = 0;
        if (str != null && !str.isEmpty()) {
            File file2 = new File(str);
            if (file2.isFile()) {
                return file2.length();
            }
            LinkedList linkedList = new LinkedList();
            linkedList.add(str);
            while (!linkedList.isEmpty()) {
                File file3 = new File((String) linkedList.remove());
                if (file3.isDirectory()) {
                    File[] listFiles = file3.listFiles();
                    if (!(listFiles == null || listFiles.length == 0)) {
                        for (int i = 0; i < listFiles.length; i++) {
                            if (listFiles[i].isFile()) {
                                j += listFiles[i].length();
                            } else if (listFiles[i].isDirectory()) {
                                linkedList.add(listFiles[i].getPath());
                            }
                        }
                    }
                }
            }
        }
        return j;
    }
}
