package com.alterel.util.env.check;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the SMS cleaner may read the messages.
 */
public class PermissionHelper {

    /**
     * The SMS read permission when the context does not hold it (no context holds none), else null.
     */
    public static String check(Context context) {
        if (context == null || context.checkSelfPermission(Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            return Manifest.permission.READ_SMS;
        }
        return null;
    }
}
