// Stand-in for miui.accounts.ExtraAccountManager (the maker's framework, not served): the signed-in
// account of the maker's type from the platform's AccountManager.
package miui.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class ExtraAccountManager {
    /** The first account of type "com.xiaomi", or null when none is signed in. */
    public static Account getXiaomiAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.xiaomi");
        return accounts.length == 0 ? null : accounts[0];
    }
}
