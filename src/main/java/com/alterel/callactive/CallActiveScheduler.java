/*
 * Schedules a broadcast alarm and starts a service in another package, both gated by cloud
 * settings read under keys built by appendSuffix. scheduleAlarm sets one alarm for
 * CallActiveReceiver.ACTION_CALL_ACTIVE from a configured interval in hours and the last
 * successful call time stored in AppPreferences. callCmService writes that time after starting the
 * service, which pushes the next alarm a full interval out.
 */
package com.alterel.callactive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alterel.system.DeviceInfo;
import com.alterel.cloudconfig.CloudWakeConfig;
import com.alterel.prefs.AppPreferences;

import java.text.SimpleDateFormat;

public class CallActiveScheduler {
    private static final CallActiveScheduler sInstance = new CallActiveScheduler();

    public static final String SWITCH_KEY_PREFIX = "cm_call_switch_";
    public static final String INTERVAL_KEY_PREFIX = "cm_call_interval_";
    public static final String TYPE_KEY_PREFIX = "cm_call_type_";
    public static final String SERVICE_KEY_PREFIX = "cm_call_service_";
    public static final String SOURCE_SUFFIX = "xm";

    private static final String CM_MGUARD_PACKAGE_NAME = "com.alterel.mguard_cn";

    private static final int CALL_BY_IN_PACKAGE_CLASS = 1;
    private static final int CALL_BY_IN_ACTION = 2;

    private static final long HOUR_TO_MSEC = 60 * 60 * 1000L;//one hour = ms
    private static final long DEFAULT_INTERVAL_TIME = 168;//hours
    /**
     * Delay used once the interval has already passed, so an overdue call fires about three
     * seconds after scheduling.
     */
    private static final long ALARM_NEXT_TIME = 3 * 1000L;

    private static final String TAG = CallActiveScheduler.class.getSimpleName();

    public static CallActiveScheduler getInstance() {
        return sInstance;
    }

    public void scheduleAlarm(Context context) {
        logMessage("setupCallActiveCmAlarmManager");

        if (null == context) {
            return;
        }

        // Any value other than 1, including the default 0 for a missing key, returns before the
        // earlier alarm is cancelled, so that alarm stays in place.
        if (CloudWakeConfig.getInstance().getInt(appendSuffix(SWITCH_KEY_PREFIX), 0) != 1) {
            return;
        }

        long interval = CloudWakeConfig.getInstance().getLong(appendSuffix(INTERVAL_KEY_PREFIX), DEFAULT_INTERVAL_TIME);
        interval = interval * HOUR_TO_MSEC;

        long lastCallActiveTimestamp = AppPreferences.getInstance(context).getLastCallActiveTime();
        long curTimestamp = System.currentTimeMillis();
        long timeElapsedFromLastCall = curTimestamp - lastCallActiveTimestamp;

        long alarmNextTime;
        // Example: an interval of 168 h and a last call 100 h ago give an alarm 68 h from now. A
        // last-call time in the future makes the elapsed time negative and the delay longer than
        // one interval.
        if (timeElapsedFromLastCall <= interval) {
            alarmNextTime = curTimestamp + (interval - timeElapsedFromLastCall);
        } else {
            alarmNextTime = System.currentTimeMillis() + ALARM_NEXT_TIME;
        }

        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent intent = new Intent(CallActiveReceiver.ACTION_CALL_ACTIVE);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        mAlarmManager.cancel(pending);
        // From API 23 setExactAndAllowWhileIdle lets the alarm fire during Doze; RTC still does
        // not wake a sleeping device.
        if (Build.VERSION.SDK_INT < 23) {
            mAlarmManager.set(AlarmManager.RTC, alarmNextTime, pending);
        } else {
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, alarmNextTime, pending);
        }

        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        String days = df.format(alarmNextTime);
        logMessage("AlarmManager set OK. time:" + days);
    }

    void callCmService(Context context) {
        logMessage("callCmService");

        if (null == context) {
            return;
        }

        // Type 1 names the service by class, type 2 by action limited to the package; a missing
        // key gives type 0.
        int callingType = CloudWakeConfig.getInstance().getInt(appendSuffix(TYPE_KEY_PREFIX), 0);
        String service = CloudWakeConfig.getInstance().getString(appendSuffix(SERVICE_KEY_PREFIX), null);

        if (TextUtils.isEmpty(service)) {
            return;
        }

        // Nothing is started or recorded while the target process is already running.
        if (!DeviceInfo.isProcessRunning(context, CM_MGUARD_PACKAGE_NAME)) {
            Intent i = new Intent();
            switch (callingType) {
                case CALL_BY_IN_PACKAGE_CLASS:
                    i.setClassName(CM_MGUARD_PACKAGE_NAME, service);
                    break;
                case CALL_BY_IN_ACTION:
                    i.setPackage(CM_MGUARD_PACKAGE_NAME);
                    i.setAction(service);
                    break;
            }
            // A caller package "a.b" sends "a.b.xm".
            i.putExtra("source", context.getPackageName() + "." + SOURCE_SUFFIX);

            try {
                context.startService(i);
                // Recorded only when startService does not throw, so after a failure the next
                // scheduleAlarm can again choose the three-second delay.
                AppPreferences.getInstance(context).setLastCallActiveTime(System.currentTimeMillis());
                logMessage("callCmService OK.");
            } catch (Exception ex) {
                ex.printStackTrace();
                logMessage("callCmService error.");
            }
        }
    }

    private void logMessage(String msg) {
    }

    /**
     * Every config key here is built this way, e.g. "cm_call_switch_" becomes "cm_call_switch_xm".
     */
    public static String appendSuffix(String keyPrefix) {
        StringBuilder sb = new StringBuilder(keyPrefix).append(SOURCE_SUFFIX);
        return sb.toString();
    }
}
