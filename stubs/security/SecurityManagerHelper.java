// Stands in for the client of the device's security-manager app (package
// com.miui.securitymanager): whether the system integrates it, whether it is installed, whether
// the user has set it up. This device does not integrate it.
package security;

import android.content.Context;
import android.content.pm.PackageManager;

public class SecurityManagerHelper {
    public static final String PACKAGE_NAME = "com.miui.securitymanager";

    private static SecurityManagerHelper sInstance;

    private final Context mContext;

    private SecurityManagerHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SecurityManagerHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityManagerHelper(context);
        }
        return sInstance;
    }

    public boolean isIntegrated() {
        return false;
    }

    public boolean isInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isInited() {
        return false;
    }
}
