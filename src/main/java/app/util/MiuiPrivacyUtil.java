/*
 * Decides whether network connections are allowed by choosing between a first-use check, a system
 * privacy setting reached through reflection, and a saved setting. It can also write that system
 * setting. Whether the system setting exists is detected once at class load and cached in a static
 * flag. Reads and writes go through the "com.miui.securitycenter" package name. On reflection
 * failure, reads return false and writes do nothing.
 */
package app.util;

import clean.settings.AlteRelSettings;

import android.content.Context;

import miui.os.Build;

public abstract class MiuiPrivacyUtil {

    /**
     * Static initialization runs in order: this initializer reads the flag while it still holds
     * its default false, then the static block sets it true only if the privacy class can be
     * loaded.
     */
    public static boolean privacySettingsAvailable = hasPrivacySettings();

    static {
        try {
            Class.forName("android.provider.MiuiSettings$Privacy");
            privacySettingsAvailable = true;
        } catch (Exception ignored) {
        }
    }

    /**
     * 检查网络连接是否允许
     * 非国际版本：首次使用时返回 false
     * 国际版本：如果存在 Privacy Settings，检查系统设置
     * 其余情况使用保存的设置
     *
     * @param context Context对象
     * @return true=允许网络连接，false=禁止网络连接
     */
    public static boolean isPrivacyEnabled(Context context) {
        // On non-international builds the first-use check comes first and forces false regardless
        // of the saved setting.
        if (!Build.IS_INTERNATIONAL_BUILD && AlteRelSettings.getInstance(context).isFirstUseAlteRel())
            return false;

        // International builds with the privacy class defer to the system setting; every other
        // case falls back to the saved value.
        if (Build.IS_INTERNATIONAL_BUILD && hasPrivacySettings())
            return readPrivacyEnabled(context);

        return AlteRelSettings.isConnAllowed();
    }

    /**
     * 检查是否存在 Privacy Settings
     * 判断依据：存在 android.provider.MiuiSettings$Privacy
     *
     * @return true=存在 Privacy Settings，false=不存在
     */
    public static boolean hasPrivacySettings() {
        return privacySettingsAvailable;
    }

    /**
     * 读取系统隐私设置
     * 调用系统隐私设置接口，读取设置
     *
     * @param context Context对象
     * @return true=允许，false=禁止
     */
    public static boolean readPrivacyEnabled(Context context) {
        try {
            Class<?> privacyClass = Class.forName("android.provider.MiuiSettings$Privacy");

            // A null or non-boolean result makes this cast throw, and the catch turns that into
            // false.
            boolean boolResult = (boolean) ReflectUtils.invokeStaticDeclaredMethod(privacyClass, "isEnabled",
                    new Class[]{Context.class, String.class},
                    context, "com.miui.securitycenter");
            return boolResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 写入系统隐私设置
     * 调用系统隐私设置内接口，设置用户权限值
     */
    public static void writePrivacyEnabled(Context context, boolean enabled) {
        try {
            Class<?> privacyClass = Class.forName("android.provider.MiuiSettings$Privacy");

            // Any failure, including a missing class or method, is only printed; the caller gets
            // no sign that the write failed.
            ReflectUtils.invokeStaticDeclaredMethod(privacyClass, "setEnabled",
                    new Class[]{Context.class, String.class, boolean.class},
                    context, "com.miui.securitycenter", enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
