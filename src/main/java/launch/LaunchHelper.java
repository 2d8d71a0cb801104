package launch;

import android.app.Activity;

import com.miui.optimizecenter.common.notification.NotificationSwitches;

/**
 * What a launched screen settles: the ongoing video clean notification (9000), which leads to the
 * video clean screen, goes away once that screen is open.
 */
public final class LaunchHelper {
    public static void onActivityLaunched(Activity activity) {
        NotificationSwitches.updateNotification9000(activity);
    }
}
