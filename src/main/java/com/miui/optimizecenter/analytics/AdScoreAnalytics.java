/*
 * Reports ad-related user events from the clean result page to the xiaomi analytics tracker under
 * one config key. Callers set two static values before tracking: recordAdShowTime stamps when the
 * ad appeared, and recordAdTriggerId stores the trigger id. track then sends each event with fixed
 * page and media tags, a wall-clock timestamp, a hashed device id and the time since that stamp.
 * The device id is computed once, when the class loads.
 */
package com.miui.optimizecenter.analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.Preferences;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.Tracker;

import java.math.BigInteger;
import java.security.MessageDigest;

public class AdScoreAnalytics {
    private static final String TAG = "AdScoreAnalytics";
    /**
     * config key name 云后台的key分类名称
     */
    public static final String CONFIG_KEY = "alterel_cleanresultscore";
    /**
     * 事件名
     */
    public static final String PARAM_EVENT = "e";

    /**
     * PARAM_EVENT 值
     */
    public static final String EVENT_STAY_SHORT = "STAY_SHORT";
    public static final String EVENT_SLIP_BOTTOM = "SLIP_BOTTOM";
    public static final String EVENT_NO_SLIP = "NO_SLIP";
    public static final String EVENT_CLICK_NEWS = "CLICK_NEWS";
    public static final String EVENT_CLICK_FUNCTION = "CLICK_FUNCTION";
    public static final String EVENT_CLICK_AD = "CLICK_AD";
    public static final String EVENT_CLOSE_AD = "CLOSE_AD";
    public static final String EVENT_SLIP_DOWN = "SLIP_DOWN";

    /**
     * PARAM_MEDIA_TYPE 值
     */
    public static final String MEDIA_TYPE_SAFE_CENTER = "SAFE_CENTER";

    /**
     * PARAM_PAGE 值
     */
    public static final String PAGE_CLEAN_RESULT = "CLEAN_RESULT";

    /**
     * 媒介类型
     */
    public static final String PARAM_MEDIA_TYPE = "mt";
    /**
     * 页面信息
     */
    public static final String PARAM_PAGE = "page";

    /**
     * 时间戳
     */
    public static final String PARAM_TIME = "t";
    /**
     * 设备id
     */
    public static final String PARAM_DEVICE_ID = "deviceid";
    /**
     * 在page的停留时间 long
     */
    public static final String PARAM_DWELL_TIME = "dwell_time";
    /**
     * 推广的触发id
     */
    public static final String PARAM_TRIGGERID = "triggerId";

    public static String sDeviceId = "";
    /**
     * Uptime in ms when the ad was last shown. While it is still 0, the dwell time sent equals the
     * whole device uptime.
     */
    private static long sAdShowTime = 0;
    /**
     * Sent as the trigger id until recordAdTriggerId replaces it.
     */
    private static String sAdTriggerId = "empty";

    static {
        // Needs Application.getInstance() to return a live context by the first time this class is
        // touched, because getDeviceId calls system services on it.
        sDeviceId = getDeviceId(Application.getInstance());
    }

    public static void recordAdShowTime() {
        sAdShowTime = SystemClock.uptimeMillis();
    }

    public static void recordAdTriggerId(String tId) {
        sAdTriggerId = tId;
    }

    /**
     * Drops null events and does nothing when Preferences.isConnectNetworkAlow() is false.
     * Otherwise the upload runs in an AsyncTask off the caller's thread, so the static show time
     * and trigger id are read when the task runs, not when track is called.
     */
    public static void track(final Context context, final String event) {
        if (event == null) {
            return;
        }
        if (!Preferences.isConnectNetworkAlow()) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Analytics analytics = Analytics.getInstance(context);
                analytics.setDebugOn(false);     //生产环境下需设置为false


                Tracker tracker = analytics.getTracker(CONFIG_KEY);
                AdAction adAction = Actions.newAdAction(event);
                adAction.addParam(PARAM_EVENT, event);
                adAction.addParam(PARAM_MEDIA_TYPE, MEDIA_TYPE_SAFE_CENTER);
                adAction.addParam(PARAM_PAGE, PAGE_CLEAN_RESULT);
                adAction.addParam(PARAM_TIME, String.valueOf(System.currentTimeMillis()));
                adAction.addParam(PARAM_DEVICE_ID, sDeviceId);
                // Both ends use uptimeMillis, so wall-clock changes do not affect the result.
                // Example: an ad shown at uptime 10000 ms and an event sent at 13500 ms give
                // dwell_time "3500".
                adAction.addParam(PARAM_DWELL_TIME, String.valueOf(SystemClock.uptimeMillis() -
                        sAdShowTime));
                // String.valueOf turns a null id stored by recordAdTriggerId into the text "null".
                adAction.addParam(PARAM_TRIGGERID, String.valueOf(sAdTriggerId));
                tracker.track(adAction);
                return null;
            }
        }.execute();
    }

    /**
     * Joins the telephony device id, the ANDROID_ID and, above Froyo, Build.SERIAL, then hashes
     * the result. Any part that is null, such as the serial on Froyo or below or an ANDROID_ID
     * whose read threw, is joined as the text "null", so the joined string is never null.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        String did = tm.getDeviceId();
        String android_id = null;
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable tr) {
            Log.e("AdScoreAnalytics", "getDeviceId error ", tr);
        }
        String sid = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            sid = Build.SERIAL;
        }
        String sdid = did + android_id + sid;
        return getSHA1Digest(sdid);
    }

    /**
     * Returns null only for null input. BigInteger with signum 1 keeps the digest non-negative,
     * and %032X writes it as uppercase hex padded with zeros to at least 32 digits, from up to 40
     * digits for SHA-1's 160 bits. If hashing throws, the input is returned unhashed.
     */
    private static String getSHA1Digest(String value) {
        if (value != null) {
            try {
                MessageDigest lDigest = MessageDigest.getInstance("SHA1");
                lDigest.update(value.getBytes("UTF-8"));
                BigInteger lHashInt = new BigInteger(1, lDigest.digest());
                value = String.format("%1$032X", lHashInt);
            } catch (Exception e) {
            }
            return value;
        }
        return null;
    }

}
