/*
 * Decides whether a package counts as a device-lock app. The fixed controller package counts when
 * isNotSystemApp returns false; otherwise a package counts only if it equals the non-empty value
 * of the kiosk-package system property. A null context or empty package name gives false.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import sysprop.SystemProperties2;

public final class DeviceLockUtils {
    public static final DeviceLockUtils INSTANCE = new DeviceLockUtils();

    private DeviceLockUtils() {
    }

    private final String getKioskPackage() {
        return SystemProperties2.INSTANCE.get("persist.sys.deviceguard.kiosk.package", "");
    }

    public static final boolean isDeviceLockApp(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (Intrinsics.areEqual("com.miui.devicelockcontroller", packageName)) {
            DeviceLockUtils deviceLockUtils = INSTANCE;
            // A failed lookup makes isNotSystemApp return false, so a controller package that
            // cannot be resolved still counts. One with bit 1 of its flags clear falls through to
            // the kiosk check.
            if (!deviceLockUtils.isNotSystemApp(context, packageName)) {
                return true;
            }
        }
        String kioskPackageName = INSTANCE.getKioskPackage();
        if (kioskPackageName == null || TextUtils.isEmpty(kioskPackageName)) {
            return false;
        }
        return Intrinsics.areEqual(kioskPackageName, packageName);
    }

    private final boolean isNotSystemApp(Context context, String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            Intrinsics.checkNotNullExpressionValue(applicationInfo, "getApplicationInfo(...)");
            int i = applicationInfo.flags;
            return (i & 1) == 0;
        } catch (Exception e) {
            Log.w("DeviceLockUtils", "getApplicationInfo failed for " + packageName + ", treat as not-fake (fail-closed)", e);
            return false;
        }
    }
}
