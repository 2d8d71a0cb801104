// Stands in for the security-manager app's set-up prompt: a dialog that asks the user to open
// that app and set it up first.
package security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

public class SecurityManagerPrompt {
    private final Activity mActivity;

    public SecurityManagerPrompt(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        new AlertDialog.Builder(mActivity)
                .setMessage("Set up the security manager before uninstalling apps.")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = mActivity.getPackageManager()
                            .getLaunchIntentForPackage(SecurityManagerHelper.PACKAGE_NAME);
                    if (intent != null) {
                        mActivity.startActivity(intent);
                    }
                })
                .show();
    }
}
