/*
 * Reports ad view, click and install-status events to OneTrack through
 * StatWrapper.recordADEventV2. AdvertisementEvent takes an ad's extra data, monitor URLs and
 * package from any of three ad types. track checks the privacy setting and then sends the event on
 * a background AsyncTask with a fresh random id, and getOneTrackAdMonitionUrls picks the view or
 * click URLs and rewrites the monitor-check ones with that id. Result-page ads go into a
 * package-keyed cache through putCache, so that later install codes, mapped by codeToEvent, can be
 * tracked through trackLookCache.
 */
package com.miui.optimizecenter.analytics;

import advert.AdItem;

import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.result.Advertisement;
import com.miui.optimizecenter.result.InstallCacheManager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.Nullable;

import app.util.DebugLog;
import app.util.MiuiPrivacyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 广告统计
 */
public class AdAnalytics {
    /**
     * Monitor URLs that contain AD_MONITOR_CHECK_URL are the only ones whose source and uniqueId
     * query values are rewritten to VALUE_SOURCE_ONE_TRACK and the per-event id.
     */
    private static final String TAG = "AdAnalytics";
    private static final String VALUE_SOURCE_ONE_TRACK = "onetrack";
    private static final String URL_KEY_SOURCE = "source";
    private static final String AD_MONITOR_CHECK_URL = "https://monitor-check.ad.example";
    private static final String URL_KEY_UNIQUE_ID = "uniqueId";

    public static final String ONE_TRACK_EVENT_VIEW = "view";
    public static final String ONE_TRACK_EVENT_CLICK = "click";
    public static final String KEY_EXTEND = "ex";
    public static final String KEY_UNIQUE_ID = "uniqueId";
    public static final String KEY_AD_TRACK_INFO = "adTrackInfo";
    public static final String EVENT_APP_DEEPLINK_LAUNCH_SUCCESS = "APP_LAUNCH_SUCCESS_DEEPLINK";

    /**
     * Event types as given to AdvertisementEvent; getEventName lowers these two to the OneTrack
     * names above and passes every other type through.
     */
    public final static String EVENT_VIEW = "VIEW";
    public final static String EVENT_CLICK = "CLICK";


    /**
     * Example: type "VIEW" gives "view", "CLICK" gives "click", and "APP_INSTALL_SUCCESS" comes
     * back unchanged; a null type yields null, which recordOneTrackAdEvent then skips.
     */
    private static String getEventName(AdvertisementEvent event) {
        if ((EVENT_VIEW).equals(AdvertisementEvent.getEventType(event))) {
            return ONE_TRACK_EVENT_VIEW;
        } else if ((EVENT_CLICK).equals(AdvertisementEvent.getEventType(event))) {
            return ONE_TRACK_EVENT_CLICK;
        } else {
            return AdvertisementEvent.getEventType(event);
        }
    }

    /**
     * 广告事件信息
     */
    public static class AdvertisementEvent {
        private String event;
        private AdItem advertisement;
        private String ex;
        private String[] viewMonitorUrls;
        private String[] clickMonitorUrls;
        private String packageName;
        private String trackingStrategy;

        /**
         * Only this constructor keeps the AdItem and trackingStrategy; the other two leave both
         * null, so getAdvertisement returns null and the strategy log shows null for those events.
         */
        public AdvertisementEvent(String event, AdItem advertisement) {
            this.event = event;
            this.advertisement = advertisement;
            this.ex = advertisement.getEx();
            this.viewMonitorUrls = advertisement.getViewMonitorUrls();
            this.clickMonitorUrls = advertisement.getClickMonitorUrls();
            this.packageName = advertisement.getPackageName2();
            this.trackingStrategy = advertisement.getTrackingStrategy();
        }

        /**
         * An ad card of the result cards (information/card), tracked the same way.
         */
        public AdvertisementEvent(String event, AdInfo advertisement) {
            this.event = event;
            this.ex = advertisement.getExtraData();
            this.viewMonitorUrls = advertisement.getViewMonitorUrls();
            this.clickMonitorUrls = advertisement.getClickMonitorUrls();
            this.packageName = advertisement.getPackageName();
        }

        /**
         * An ad of the clean result list (result page), tracked the same way.
         */
        public AdvertisementEvent(String event, Advertisement advertisement) {
            this.event = event;
            this.ex = advertisement.getEx();
            this.viewMonitorUrls = advertisement.getViewMonitorUrls();
            this.clickMonitorUrls = advertisement.getClickMonitorUrls();
            this.packageName = advertisement.getPackageName();
        }

        static AdItem getAdvertisement(AdvertisementEvent event) {
            return event.advertisement;
        }

        static String getEventType(AdvertisementEvent event) {
            return event.event;
        }

        @Override
        public String toString() {
            return event + " " + packageName;
        }
    }

    @Nullable
    private static List<String> getOneTrackAdMonitionUrls(AdvertisementEvent event, String uniqueId,
                                                          boolean doubleReport) {
        // 获取view/click类型的url
        String[] originUrls;
        // Both lists stay null when the type is neither VIEW nor CLICK or there are no URLs, so
        // install-status events return null.
        List<String> checkUrlList = null;
        List<String> realUrlList = null;
        if ((EVENT_VIEW).equals(AdvertisementEvent.getEventType(event))) {
            originUrls = event.viewMonitorUrls;
        } else if ((EVENT_CLICK).equals(AdvertisementEvent.getEventType(event))) {
            originUrls = event.clickMonitorUrls;
        } else {
            originUrls = null;
        }

        if (originUrls != null && originUrls.length > 0) {
            checkUrlList = new ArrayList<>();
            realUrlList = new ArrayList<>();
            for (String originUrl : originUrls) {
                if (!TextUtils.isEmpty(originUrl)) {
                    String url = originUrl;
                    // Only monitor-check URLs are rewritten, and a key that is absent from the URL
                    // is not added, because replace only substitutes key=value pairs that already
                    // exist.
                    if (url.contains(AD_MONITOR_CHECK_URL)) {
                        // 替换 source参数
                        url = AdAnalytics.replace(url, URL_KEY_SOURCE, VALUE_SOURCE_ONE_TRACK);
                        // 替换 uniqueId参数
                        url = AdAnalytics.replace(url, URL_KEY_UNIQUE_ID, uniqueId);
                    }
                    // With doubleReport only the rewritten check URLs are kept; without it every
                    // non-empty URL, rewritten check URLs included, goes to realUrlList. Example:
                    // without doubleReport, [check?source=x&uniqueId=y, other] returns
                    // [check?source=onetrack&uniqueId=<id>, other].
                    if (doubleReport && url.contains(AD_MONITOR_CHECK_URL)) {
                        checkUrlList.add(url);
                    } else {
                        realUrlList.add(url);
                    }
                }
            }
            DebugLog.logInfo(TAG, "urlList one track doubleReport： " + doubleReport
                    + "  ， " + "checkUrlList: " + checkUrlList + "  ， " + "realUrlList： " + realUrlList);
        }

        return doubleReport ? checkUrlList : realUrlList;
    }

    public static void recordOneTrackAdEvent(AdvertisementEvent event, String uniqueId, boolean doubleReport) {
        // The params carry adTrackInfo as a one-element list holding a map from "ex" to the ad's
        // extra data, plus uniqueId only when double reporting.
        final Map<String, Object> params = new ArrayMap<>(2);
        final List<Map<String, String>> adTrackList = new ArrayList<>();
        final Map<String, String> adTrackMap = new HashMap<>(1);
        adTrackMap.put(KEY_EXTEND, event.ex);
        adTrackList.add(adTrackMap);
        params.put(KEY_AD_TRACK_INFO, adTrackList);
        if (doubleReport) {
            // 双路径上报： 上报真实uniqueId
            params.put(KEY_UNIQUE_ID, uniqueId);
        }
        List<String> urlList = getOneTrackAdMonitionUrls(event, uniqueId, doubleReport);
        Log.i(TAG, "eventName : " + AdvertisementEvent.getEventType(event));
        String eventName = getEventName(event);
        // The event is dropped when its type is null or empty; urlList may be null here, for
        // install events or for ads without URLs.
        if (eventName != null && !eventName.isEmpty()) {
            StatWrapper.recordADEventV2(eventName, params, urlList);
        }
    }

    public static String replace(String url, String param, String newParam) {
        // Replaces each param=value run, up to the next &, with param=newParam. For example
        // ("a?source=app&k=1", "source", "onetrack") gives "a?source=onetrack&k=1"; an empty url
        // or param returns url unchanged.
        return (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) ? url :
                url.replaceAll("(" + param + "=[^&]*)", param + "=" + newParam);
    }

    public static void track(final Context context, final AdvertisementEvent advertisementEvent) {
        // Nothing is sent unless the privacy setting is enabled for this context.
        if (!MiuiPrivacyUtil.isPrivacyEnabled(context)) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Each event gets its own random id, and double reporting is off here, so the id
                // reaches only the rewritten monitor URLs, not the params.
                String uniqueId = UUID.randomUUID().toString();
                // OneTrack
                Log.i(TAG, "trackingStrategy : " +
                        advertisementEvent.trackingStrategy);
                AdAnalytics.recordOneTrackAdEvent(advertisementEvent, uniqueId, false);
                return null;
            }
        }.execute();
    }

    /**
     * Ads whose download the result page started, by package, so that install progress that
     * arrives after the page closed is still tracked.
     */
    private static final HashMap<String, Advertisement> sAdCache = new HashMap<>();

    /**
     * Each event is checked for privacy and sent on its own background task with its own id.
     */
    public static void track(Context context, List<AdvertisementEvent> events) {
        for (AdvertisementEvent event : events) {
            track(context, event);
        }
    }

    public static void putCache(Advertisement ad) {
        // A null ad, or one without a package, is ignored; a later ad with the same package
        // replaces the earlier one.
        if (ad == null || ad.getPackageName() == null) {
            return;
        }
        // All reads and writes of sAdCache hold the map's own monitor.
        synchronized (sAdCache) {
            sAdCache.put(ad.getPackageName(), ad);
        }
    }

    /**
     * Tracks the event of an install status for a cached ad. The ad leaves the cache once its
     * install succeeded or failed.
     */
    public static void trackLookCache(Context context, String packageName, int code) {
        String event = codeToEvent(code);
        Advertisement ad;
        // Lookup and removal happen under one lock, so a status that evicts the ad still tracks it
        // this one time. Example: CODE_INSTALL_SUCCESS maps to APP_INSTALL_SUCCESS, removes the ad
        // and tracks it, and a second success code for that package finds nothing. Download
        // success and install start leave the ad cached.
        synchronized (sAdCache) {
            ad = sAdCache.get(packageName);
            if (code == InstallCacheManager.CODE_INSTALL_SUCCESS || code == InstallCacheManager.CODE_INSTALL_FAIL
                    || code == InstallCacheManager.CODE_DOWNLOAD_FAIL) {
                sAdCache.remove(packageName);
            }
        }
        // Codes without an event, and packages that were never cached or are already evicted, are
        // not tracked.
        if (event != null && ad != null) {
            track(context, new AdvertisementEvent(event, ad));
        }
    }

    /**
     * The event name of an install status of result/InstallCacheManager; null for statuses that
     * are not tracked.
     */
    public static String codeToEvent(int code) {
        switch (code) {
            case InstallCacheManager.CODE_DOWNLOAD_FAIL:
                return "APP_DOWNLOAD_FAIL";
            case InstallCacheManager.CODE_DOWNLOAD_SUCCESS:
                return "APP_DOWNLOAD_SUCCESS";
            case InstallCacheManager.CODE_INSTALL_START:
                return "APP_INSTALL_START";
            case InstallCacheManager.CODE_INSTALL_SUCCESS:
                return "APP_INSTALL_SUCCESS";
            case InstallCacheManager.CODE_INSTALL_FAIL:
                return "APP_INSTALL_FAIL";
            default:
                return null;
        }
    }
}
