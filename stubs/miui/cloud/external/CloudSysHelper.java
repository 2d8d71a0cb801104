// Stand-in for miui.cloud.external.CloudSysHelper (the maker's cloud-account helper, not served):
// answers from the accounts the system holds.
package miui.cloud.external;

import android.accounts.AccountManager;
import android.content.Context;

public class CloudSysHelper {
    private static final String ACCOUNT_TYPE = "com.xiaomi";

    public static boolean isXiaomiAccountPresent(Context context) {
        try {
            return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).length > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
