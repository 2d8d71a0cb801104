/*
 * Decides whether privacy counts as enabled by combining a first-use check, the build region and a
 * cached probe for android.provider.MiuiSettings$Privacy. It also reads or writes the security
 * center's entry in that class by reflection.
 */
package com.miui.optimizecenter.util;

import android.content.Context;

import com.miui.optimizecenter.settings2.CleanSettings;

import miui.os.Build;

public class PrivacyUtils {
    /**
     * The initializer runs before the static block and reads the field's default false, so the
     * value stays false unless the block's class load succeeds.
     */
    public static boolean privacySupported = getPrivacySupported();
    static {
        // Privacy settings are supported when the MIUI privacy class can be loaded
        try {
            Class.forName("android.provider.MiuiSettings$Privacy");
            privacySupported = true;
        } catch (Exception e) {
        }
    }

    public static boolean isPrivacyEnabled(Context context) {
        // While isFirstUseAlteRel is true, privacy reads as off. International builds that have
        // the privacy class ask the security center, and all others fall back to
        // CleanSettings.isConnAllowed.
        if (CleanSettings.getInstance(context).isFirstUseAlteRel()) {
            return false;
        } else if (Build.IS_INTERNATIONAL_BUILD && getPrivacySupported()) {
            return PrivacyUtils.isSecurityCenterPrivacyEnabled(context);
        } else {
            return CleanSettings.isConnAllowed();
        }
    }

    public static boolean getPrivacySupported() {
        return privacySupported;
    }

    public static boolean isSecurityCenterPrivacyEnabled(Context context) {
        boolean isPrivacyEnabled = false;
        try {
            Class<?> cls = Class.forName("android.provider.MiuiSettings$Privacy");
            // Any reflection failure, a missing class or a null result that fails to unbox leaves
            // the result false.
            isPrivacyEnabled = (boolean) ReflectUtils.invokeStaticMethod(cls, "isEnabled", new Class[]{Context.class, String.class}, new Object[]{context, "com.miui.securitycenter"});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPrivacyEnabled;
    }

    public static void setSecurityCenterPrivacy(Context context, boolean enabled) {
        try {
            Class<?> cls = Class.forName("android.provider.MiuiSettings$Privacy");
            // Failures are only printed, so the caller gets no sign that the flag was not written.
            ReflectUtils.invokeStaticMethod(cls, "setEnabled", new Class[]{Context.class, String.class, Boolean.TYPE}, new Object[]{context, "com.miui.securitycenter", Boolean.valueOf(enabled)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
