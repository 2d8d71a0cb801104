/*
 * Collects the device's IMEIs and hands out their MD5 digests, made by XMStringUtils. It reads
 * IMEIs first through the MIUI telephony class by reflection and falls back to the platform
 * TelephonyManager. Each public getter returns an empty string on Android Q (API 29) and later.
 * Each digest getter keeps its result in a static field, but only a non-empty cached value is
 * reused, so an empty result is recomputed on the next call. getAllIMEIMd5 builds on getIMEIMd5,
 * so the default digest comes first in the list it returns.
 */
package com.miui.hybrid.accessory.utils.android;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.hybrid.accessory.utils.reflect.JavaCalls;
import com.miui.hybrid.accessory.utils.string.XMStringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    /**
     * Plain static caches, never cleared; concurrent first calls may each compute and store the
     * value.
     */
    private static String sCacheAllIMEIMd5;
    private static String sCacheDefaultIMEIMd5;
    private static String sCacheIMEIMd5;

    public static String getAllIMEIMd5(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }

        if (!TextUtils.isEmpty(sCacheAllIMEIMd5)) {
            return sCacheAllIMEIMd5;
        }

        StringBuilder all = new StringBuilder();
        // The default digest is placed first so that later entries can be checked against it for
        // duplicates.
        String defaultIMEIMd5 = getIMEIMd5(context);
        if (!TextUtils.isEmpty(defaultIMEIMd5)) {
            all.append(defaultIMEIMd5).append(",");
        }

        List<String> imeis = getAllIMEIs(context);
        if (imeis != null && !imeis.isEmpty()) {
            for (String imei : imeis) {
                if (!TextUtils.isEmpty(imei)) {
                    String md5 = XMStringUtils.getMd5Digest(imei);
                    // Only copies of the default digest are skipped; two equal entries from the
                    // list are both appended. Example: default d1, IMEIs whose digests are d1 and
                    // d2 gives "d1,d2,".
                    if (!md5.equals(defaultIMEIMd5)) {
                        all.append(md5).append(",");
                    }
                }
            }
        }

        // Drops the single trailing comma, so "d1,d2," becomes "d1,d2"; an empty builder is left
        // as is.
        if (all.length() > 0) {
            char lastChar = all.charAt(all.length() - 1);
            if (',' == lastChar) {
                all.deleteCharAt(all.length() - 1);
            }
        }

        // An empty result is stored too, but the emptiness check above means it is rebuilt on the
        // next call.
        sCacheAllIMEIMd5 = all.toString();
        return sCacheAllIMEIMd5;
    }

    @SuppressWarnings("unchecked")
    private static List<String> getAllIMEIs(Context context) {
        try {
            Object miuiTelephonyManager = JavaCalls.callStaticMethod("miui.telephony.TelephonyManager", "getDefault");
            List<String> imeis = null;
            if (miuiTelephonyManager != null) {
                imeis = (List<String>) JavaCalls.callMethod(miuiTelephonyManager, "getDeviceIdList");
            }

            // A non-null MIUI list is returned as is, even when it is empty, and the platform
            // fallback is then skipped.
            if (imeis != null) {
                return imeis;
            }

            imeis = new ArrayList<>();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Reads one device id per phone slot and keeps only the non-empty ones.
            Integer countnum = telephonyManager.getPhoneCount();
            if (countnum > 0) {
                for (int i = 0; i < countnum; i++) {
                    String imei = telephonyManager.getDeviceId(i);
                    if (!TextUtils.isEmpty(imei)) {
                        imeis.add(imei);
                    }
                }
            }
            return imeis;
        } catch (Exception e) {
            Log.e(TAG, "Fail to read device id", e);
        }
        return null;
    }

    private static String getDefaultIMEI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns null if the platform call throws.
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            Log.e(TAG, "Fail to read device id", e);
        }
        return null;
    }

    public static String getDefaultIMEIMd5(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }

        if (!TextUtils.isEmpty(sCacheDefaultIMEIMd5)) {
            return sCacheDefaultIMEIMd5;
        }
        // The result of getDefaultIMEI can be null.
        sCacheDefaultIMEIMd5 = XMStringUtils.getMd5Digest(getDefaultIMEI(context));
        return sCacheDefaultIMEIMd5;
    }

    public static String getIMEI(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }

        try {
            Object miuiTelephonyManager = JavaCalls.callStaticMethod("miui.telephony.TelephonyManager", "getDefault");
            String imei = null;
            if (miuiTelephonyManager != null) {
                Object deviceId = JavaCalls.callMethod(miuiTelephonyManager, "getMiuiDeviceId");
                // The instanceof test already rejects null, so only a String result is used.
                if (deviceId != null && deviceId instanceof String) {
                    imei = String.class.cast(deviceId);
                }
            }

            // Falls back to the platform id when the MIUI class gives no id, a non-string id or an
            // empty one.
            if (TextUtils.isEmpty(imei)) {
                imei = getDefaultIMEI(context);
            }
            return imei;
        } catch (Exception e) {
            Log.e(TAG, "Fail to get imei", e);
        }
        return null;
    }

    public static String getIMEIMd5(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }

        if (!TextUtils.isEmpty(sCacheIMEIMd5)) {
            return sCacheIMEIMd5;
        }
        sCacheIMEIMd5 = XMStringUtils.getMd5Digest(getIMEI(context));
        return sCacheIMEIMd5;
    }
}
