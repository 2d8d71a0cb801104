/*
 * Records which packages hold device-admin rights and which have accessibility services enabled,
 * as count events under the device category. track throttles itself with a static timestamp and
 * then runs an AsyncTask. That task walks the active device admins and the parsed accessibility
 * setting, recording one event with the package name for each component. A package with several
 * admins or services is therefore counted once per component.
 */
package com.miui.optimizecenter.analytics;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceAnalytics {
    private static final boolean DEBUG = false;

    public static final String CATEGORY_DEVICE = "device";
    public static final String KEY_DEVICE_POLICY = "device_policy";
    public static final String KEY_ACCESSIBILITY = "accessibility";

    private static final String PARAM_PKG = "pkg";
    private static final String TAG = "DeviceAnalytics";
    private static final char ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR = ':';
    /**
     * Uptime in milliseconds of the last accepted track call, where 0 means never tracked. Uptime
     * restarts at boot and does not advance during deep sleep.
     */
    private static long sLastTrackTime;

    /**
     * The secure setting is a colon-separated list of flattened component names. Entries that fail
     * to parse are skipped, and duplicates collapse in the set. When the setting is unset, an
     * empty set is returned.
     */
    static Set<ComponentName> getEnabledServicesFromSettings(Context context) {
        String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServicesSetting == null) {
            return Collections.emptySet();
        }
        Set<ComponentName> enabledServices = new HashSet<ComponentName>();
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(
                ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR);
        colonSplitter.setString(enabledServicesSetting);

        while (colonSplitter.hasNext()) {
            String componentNameString = colonSplitter.next();
            ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
            if (enabledService != null) {
                enabledServices.add(enabledService);
            }
        }
        return enabledServices;
    }

    public static void track(final Context context) {
        // Calls within 5 * 60 * 1000 = 300000 ms of the last accepted call return at once. For
        // example, after a track at 100000 ms, a call at 250000 ms is dropped because 150000 <
        // 300000.
        if (sLastTrackTime != 0 && SystemClock.uptimeMillis() - sLastTrackTime < 5 * 60 * 1000) {
            // 5 minutes
            return;
        }
        // The timestamp is stored before the background work starts, so calls made while that work
        // runs are also throttled.
        sLastTrackTime = SystemClock.uptimeMillis();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... args) {
                // DPM
                DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                // getActiveAdmins returns null when no admin is active, which is why the result is
                // checked before looping.
                List<ComponentName> activeAdmins = dpm.getActiveAdmins();
                if (activeAdmins != null) {
                    for (ComponentName componentName : activeAdmins) {
                        Map<String, String> params = new HashMap<>();
                        params.put(PARAM_PKG, componentName.getPackageName());
                        AlteRelStatHelper.recordCountEvent(CATEGORY_DEVICE,
                                KEY_DEVICE_POLICY, params);
                    }
                }

                // Accessibility
                Set<ComponentName> enabledServices = getEnabledServicesFromSettings(context);
                for (ComponentName enabledService : enabledServices) {
                    Map<String, String> params = new HashMap<>();
                    params.put(PARAM_PKG, enabledService.getPackageName());
                    AlteRelStatHelper.recordCountEvent(CATEGORY_DEVICE,
                            KEY_ACCESSIBILITY, params);
                }
                return null;
            }
        }.execute();
    }
}
