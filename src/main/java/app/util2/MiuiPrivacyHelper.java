/*
 * Decides whether privacy-related actions are allowed by combining build type, first-use state and
 * CleanSettings consent. It also reads or writes the system Privacy setting for
 * com.miui.securitycenter by reflection. Whether that setting's class exists is probed once, at
 * class load.
 */
package app.util2;

import android.content.Context;

import app.settings2.CleanSettings;
import miui.os.Build;

public abstract class MiuiPrivacyHelper {
    /**
     * This initializer runs before the static block below, while hasPrivacySettings is still
     * false, so the field starts as false. The block then sets it to true only if the Privacy
     * class loads.
     */
    public static boolean hasPrivacySettings = hasPrivacySettingsClass();

    //判断是否已允许隐私相关操作
    public static boolean isPrivacyAllowed(Context context) {
        // Non-international builds also require that this is not the first use. Only an
        // international build with the Privacy class reads the Privacy setting; otherwise
        // CleanSettings.isConnectionAllowed or the main screen's privacy consent decides.
        return (Build.IS_INTERNATIONAL_BUILD || !CleanSettings.getInstance(context).isFirstUseAlteRel()) &&
                (!Build.IS_INTERNATIONAL_BUILD || !hasPrivacySettingsClass() ? CleanSettings.isConnectionAllowed() || CleanSettings.getInstance(context).hasPrivacyAccess() :
                        getPrivacyEnabled(context));
    }

    static {
        try {
            Class.forName("android.provider.MiuiSettings$Privacy");
            hasPrivacySettings = true;
        } catch (Exception e) {
        }
    }

    //系统中是否存在 MiuiSettings$Privacy
    public static boolean hasPrivacySettingsClass() {
        return hasPrivacySettings;
    }

    public static boolean getPrivacyEnabled(Context context) {
        try {
            Class<?> privacy = Class.forName("android.provider.MiuiSettings$Privacy");
            // Any exception thrown here, including a null result failing to unbox to boolean, is
            // caught and yields false.
            return (boolean) ReflectionUtils.invokeStaticDeclaredMethod(privacy, "isEnabled",
                    new Class[]{Context.class, String.class},
                    context, "com.miui.securitycenter");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setPrivacyEnabled(Context context, boolean flag) {
        try {
            Class<?> privacy = Class.forName("android.provider.MiuiSettings$Privacy");
            // Errors are only printed, so the caller gets no sign that the setting was not
            // written.
            ReflectionUtils.invokeStaticDeclaredMethod(privacy, "setEnabled", new Class[]{Context.class, String.class, Boolean.TYPE}, context, "com.miui.securitycenter", Boolean.valueOf(flag));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
