package miui.cloud.external;

import android.accounts.AccountManager;
import android.content.Context;

/**
 * Stands in for the maker's cloud-account helper: whether a Xiaomi account is signed in on the
 * device, read from the AccountManager.
 */
public class CloudSysHelper {
    private static final String ACCOUNT_TYPE = "com.xiaomi";

    private CloudSysHelper() {
    }

    public static boolean isXiaomiAccountPresent(Context context) {
        try {
            return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).length > 0;
        } catch (SecurityException e) {
            return false;
        }
    }
}
