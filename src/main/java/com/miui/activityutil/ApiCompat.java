/*
 * Static helpers over MIUI and Android platform calls: a device identifier read through several
 * fallbacks and passed through CodecUtil.encode, whether a package is hidden for the owner user,
 * and the package name parsed from an archive file. The last two turn any exception into false or
 * null.
 */
package com.miui.activityutil;

import android.content.Context;
import android.content.pm.PackageParser;
import android.os.UserHandle;

import java.io.File;

import miui.telephony.TelephonyManager;

public class ApiCompat {
    /**
     * On a multi-SIM device whose two slot values are non-null and differ, returns both encoded
     * and joined by a comma. Otherwise it takes the slot 0 value, replaced by getDeviceId only
     * when null and by the ro.ril.miui.imei system property when null or empty, and encodes it.
     * Returns null if all of these are empty.
     */
    public static String getIMEI() {
        String imei = null;
        if (TelephonyManager.getDefault().isMultiSimEnabled()) {
            String imeiSlot1 = TelephonyManager.getDefault().getImeiForSlot(0);
            String imeiSlot2 = TelephonyManager.getDefault().getImeiForSlot(1);
            if (imeiSlot1 != null && imeiSlot2 != null && !imeiSlot1.equals(imeiSlot2)) {
                return new StringBuilder(String.valueOf(CodecUtil.encode(imeiSlot1.getBytes()))).append(",").append(CodecUtil.encode(imeiSlot2.getBytes())).toString();
            }
            imei = imeiSlot1;
        }
        if (imei == null) {
            imei = TelephonyManager.getDefault().getDeviceId();
        }
        if (imei == null || imei.length() == 0) {
            imei = CodecUtil.getSystemProperty("ro.ril.miui.imei", "");
        }
        if (imei == null || imei.length() == 0) {
            return null;
        }
        return CodecUtil.encode(imei.getBytes());
    }

    /**
     * Asks only for the owner user; any exception yields false.
     */
    public static boolean isPackageHidden(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationHiddenSettingAsUser(packageName, UserHandle.OWNER);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Parses the file with flags 0 and returns its package name, or null when parsing returns null
     * or throws.
     */
    public static String getPackageName(File file) {
        try {
            PackageParser.Package pkg = new PackageParser().parsePackage(file, 0);
            if (pkg != null) {
                return pkg.packageName;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
