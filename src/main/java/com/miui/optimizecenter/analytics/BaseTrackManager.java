/*
 * Sends analytics events through the OneTrack SDK using three trackers: a general one, a secure
 * one and a settings one. The secure and settings trackers are both built from the secure
 * configuration. A subclass supplies the app IDs and the event-name joining rule. The constructor
 * calls those overrides while building the configurations, so they must not depend on subclass
 * fields that are set later. The record* helpers shape a parameter map and pass it to track,
 * trackSecure or trackSetting, each of which renames a fixed set of short keys before sending. If
 * SDK setup throws, the affected trackers stay null and sends through them do nothing.
 */
package com.miui.optimizecenter.analytics;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.miui.optimizecenter.Application;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import com.miui.optimizecenter.util.PrivacyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miui.optimizecenter.config.SecurityDebugConfig;

/**
 * Track count event by OneTrack
 */
public abstract class BaseTrackManager {

    private static final String TAG = "BaseTrackManager";

    private static final String ONE_TRACK_AD_APP_ID = "YOUR_ONETRACK_AD_APP_ID";

    /**
     * Null until OneTrack.createInstance succeeds; every method that sends checks the tracker it
     * uses for null first.
     */
    private OneTrack mOneTrack;
    private OneTrack mSecureTrack;
    private OneTrack mSettingTrack;
    private final Configuration mConfig;
    private final Configuration mSecureConfig;

    protected BaseTrackManager() {
        mConfig = new Configuration.Builder()
                .setAppId(getOneTrackAppId())
                .setAdEventAppId(ONE_TRACK_AD_APP_ID)
                .setChannel(Application.getInstance().getPackageName())
                .setExceptionCatcherEnable(true)
                .setMode(OneTrack.Mode.APP)
                .setAutoTrackActivityAction(true)
                .setUseCustomPrivacyPolicy(useCustomPrivacyPolicy())
                .setGAIDEnable(false)
                .build();
        mSecureConfig = new Configuration.Builder()
                .setAppId(getOneTrackSecureId())
                .setAdEventAppId(ONE_TRACK_AD_APP_ID)
                .setChannel(Application.getInstance().getPackageName())
                .setExceptionCatcherEnable(true)
                .setMode(OneTrack.Mode.APP)
                .setAutoTrackActivityAction(true)
                .setUseCustomPrivacyPolicy(useCustomPrivacyPolicy())
                .setGAIDEnable(false)
                .build();
        // Network access is set from privacy consent before the trackers are created. An exception
        // anywhere in this block is logged, and any tracker not yet assigned stays null.
        try {
            updateStatisticEnabled();
            mOneTrack = OneTrack.createInstance(
                    Application.getInstance().getApplicationContext(), mConfig);
            mSecureTrack = OneTrack.createInstance(
                    Application.getInstance().getApplicationContext(), mSecureConfig);
            // Built from mSecureConfig, so settings events go out under the secure app ID.
            mSettingTrack = OneTrack.createInstance(
                    Application.getInstance().getApplicationContext(), mSecureConfig);
            // Debug mode is set through a static SDK call, and this code only ever switches it on.
            if (SecurityDebugConfig.debugEnabled) {
                OneTrack.setDebugMode(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "init onetrack error", e);
        }
    }

    /**
     * 自定义隐私政策，false代表onetrack使用内置的隐私政策，true代表使用自定义的隐私政策。
     */
    protected boolean useCustomPrivacyPolicy() {
        return false;
    }

    /**
     * Being static, it can be called without an instance. It passes the application context rather
     * than a tracker, so the setting is not tied to one tracker.
     */
    public static void updateStatisticEnabled() {
        boolean statisticEnable = PrivacyUtils.isPrivacyEnabled(Application.getInstance());
        OneTrack.setAccessNetworkEnable(Application.getInstance(), statisticEnable);
    }

    public abstract String getOneTrackAppId();

    public abstract String getOneTrackSecureId();

    public abstract String buildEventName(String name, String subName);


    public void track(String eventName) {
        track(eventName, new HashMap<>());
    }

    public void recordCountEvent(String eventName) {
        track(eventName);
    }

    /**
     * The key serves as both the event-name suffix and the property name. With OneTrackManager,
     * ("scan", "size", 5L) sends event "scan_size" with {size=5}. An empty key is still passed to
     * buildEventName but adds no property.
     */
    public void recordNumericPropertyEvent(String event, String key, Long value) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(key)) {
            map.put(key, value);
        }
        track(buildEventName(event, key), map);
    }

    public void recordCountEventV2(String event, Map<String, Object> params) {
        track(event, params);
    }

    /**
     * Unlike the other helpers, this one uses the event name unchanged. subName only names the
     * property, which holds countKey boxed as a Double.
     */
    public void recordCountEvent(String name, String subName, double countKey) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(subName)) {
            map.put(subName, countKey);
        }
        if (SecurityDebugConfig.debugEnabled) {
            Log.i(TAG, "trackEvent: event=" + name + "key=" + subName + "\t" + "value=" + countKey);
        }
        track(name, map);
    }

    public void recordStringPropertyEvent(String event, String key, String value) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(key)) {
            map.put(key, value);
        }
        track(buildEventName(event, key), map);
    }

    /**
     * Maps each short key to its reported key and is applied in order by the send methods. For
     * example, {pkg=a, id=7} becomes {package=a, dataid=7}.
     */
    private static final Pair<String, String>[] PAIR_ARRAY = new Pair[]{new Pair<>("pkg", "package"), new Pair<>("id", "dataid"), new Pair<>("position", "cardposition"), new Pair<>("type", "cardtype")};

    public void recordCountEvent(String event, String subName) {
        track(buildEventName(event, subName));
    }

    /**
     * Copying into a new map keeps the caller's map unchanged when keys are renamed later; a null
     * map throws NullPointerException here.
     */
    public void recordCountEvent(String event, String subName, Map<String, String> value) {
        Map<String, Object> params = new HashMap<>(value);
        track(buildEventName(event, subName), params);
    }

    public void recordCountEvent(String event, Map<String, String> value) {
        track(event, new HashMap<>(value));
    }

    public void recordSecureCountEvent(String event, Map<String, String> value) {
        trackSecure(event, new HashMap<>(value));
    }

    /**
     * Renames keys in place on the map it is given, so a caller passing its own map sees it
     * changed. A key mapped to null is removed and not put back. If both pkg and package are
     * present, pkg's value overwrites package's. A null or empty map skips renaming and goes to
     * the SDK as is.
     */
    public void track(String event, Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            for (Pair<String, String> pair : PAIR_ARRAY) {
                Object remove = params.remove(pair.first);
                if (remove != null) {
                    params.put(pair.second, remove);
                }
            }
        }
        if (mOneTrack != null) {
            mOneTrack.track(event, params);
        }
    }

    public void trackSecure(String event) {
        trackSecure(event, new HashMap<>());
    }

    /**
     * Same renaming as track, but the event is sent through the secure tracker.
     */
    public void trackSecure(String event, Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            for (Pair<String, String> pair : PAIR_ARRAY) {
                Object remove = params.remove(pair.first);
                if (remove != null) {
                    params.put(pair.second, remove);
                }
            }
        }
        if (mSecureTrack != null) {
            mSecureTrack.track(event, params);
        }
    }

    public void recordSettingCountEvent(String event, Map<String, String> value) {
        trackSetting(event, new HashMap<>(value));
    }

    /**
     * Same renaming as track, sent through the settings tracker.
     */
    public void trackSetting(String event, Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            for (Pair<String, String> pair : PAIR_ARRAY) {
                Object remove = params.remove(pair.first);
                if (remove != null) {
                    params.put(pair.second, remove);
                }
            }
        }
        if (mSettingTrack != null) {
            mSettingTrack.track(event, params);
        }
    }

    /**
     * 此方法用于投递广告事件。
     *
     * @param eventName     事件名称
     * @param properties    事件带有的属性
     * @param afExclusivity 非空时一并传给 adTrack
     */
    public void adTrack(String eventName, Map<String, Object> properties, List<String> afExclusivity) {
        // Ad events always use the general tracker. The three-argument SDK call is used only when
        // afExclusivity has entries; null or empty falls back to the two-argument form.
        if (mOneTrack != null) {
            if (afExclusivity != null && !afExclusivity.isEmpty()) {
                mOneTrack.adTrack(eventName, properties, afExclusivity);
            } else {
                mOneTrack.adTrack(eventName, properties);
            }
        }
    }

}
