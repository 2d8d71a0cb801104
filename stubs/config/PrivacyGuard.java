// Stands in for the device's privacy-protection lock-screen guard check (a system feature): this
// device offers no such guard.
package config;

import android.content.Context;

public class PrivacyGuard {

    public static boolean isEnabled(Context context) {
        return false;
    }
}
