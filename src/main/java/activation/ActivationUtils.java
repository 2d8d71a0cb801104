package activation;

import android.provider.Settings;

import com.miui.optimizecenter.Application;

/**
 * Whether the device has been activated (its setup wizard finished).
 */
public final class ActivationUtils {
    private ActivationUtils() {
    }

    public static boolean isActivated() {
        return Settings.Global.getInt(Application.getInstance().getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }
}
