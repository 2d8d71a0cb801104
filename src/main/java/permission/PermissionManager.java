package permission;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

/**
 * The main scan reads the shared storage: it starts only while the app may read it and the user
 * has not switched the scan's storage access off (the switch is the list's top check row).
 */
public final class PermissionManager {
    /** A screen that waits for the user to come back from granting access. */
    public interface Callback {
        void onBackReturn();
    }

    private static PermissionManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private PermissionManager(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("scan_permission", Context.MODE_PRIVATE);
    }

    public static synchronized PermissionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionManager(context);
        }
        return instance;
    }

    public boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isEnabled() {
        return preferences.getBoolean("enabled", true);
    }

    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean("enabled", enabled).apply();
    }

    /** Called once the scan runs; nothing is left to ask for then. */
    public void onScanStarted() {
    }
}
