/*
 * A screen-less activity that relays a low-memory request. It reads the "level" extra and finishes
 * at once, starting the clean service in the fixed target package only when the calling package
 * holds the internal-API permission or shares this app's signature.
 */
package com.miui.optimizecenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import miuix.appcompat.app.AppCompatActivity;

import app.util2.PackageUtils;

public class LowMemoryIntentDispatchActivity extends AppCompatActivity {

    private void startLowMemoryClean(int level) {
        // When the caller fails the check, nothing is forwarded, but the activity still finishes.
        if (!isSystemOrSignatureApp()) {
            return;
        }
        Intent sendIntent = new Intent("com.miui.alterel.action.START_LOW_MEMORY_CLEAN");
        // Setting the package makes the intent explicit, which startService requires for service
        // intents on current Android.
        sendIntent.setPackage("com.miui.alterel");
        sendIntent.putExtra("level", level);
        startService(sendIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int level = getIntent().getIntExtra("level", 0);
        startLowMemoryClean(level);
        finish();
    }

    public boolean isSystemOrSignatureApp() {
        String cpn = PackageUtils.getCallingFrom(this);
        PackageManager packageManager = getPackageManager();
        boolean isSystemOrSignatureApp = false;
        try {
            // The permission is checked first and the signature only as a fallback. Any exception,
            // for example from a null caller, leaves the result false.
            boolean hasInternalApiPermission = packageManager.checkPermission("miui.permission.USE_INTERNAL_GENERAL_API",
                    cpn) == PackageManager.PERMISSION_GRANTED;

            if (hasInternalApiPermission) {
                isSystemOrSignatureApp = true;
            } else {
                int sign = packageManager.checkSignatures(getPackageName(), cpn);
                if (sign == PackageManager.SIGNATURE_MATCH) {
                    isSystemOrSignatureApp = true;
                }
            }
            Log.i("LowMemoryActivity", "isSystemOrSignatureApp: " + isSystemOrSignatureApp + ", cpn: " + cpn);
        } catch (Exception e) {
            Log.e("LowMemoryActivity", "checkSignatures error " + e);
        }
        return isSystemOrSignatureApp;
    }
}
