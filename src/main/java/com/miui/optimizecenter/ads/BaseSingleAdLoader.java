/*
 * Joins two asynchronous sources for one ad slot: a layout entry (pendingAd) from AdLayoutLoader
 * and an ad object (adToken) from AdManager, together with a display position. loadAd queues an
 * AdLoadTask, which starts both loads. The ad is handed out only once all three are present,
 * either pushed through notifyIfReady or pulled through consumePendingAd. Both paths clear the
 * pending pair, so each ad is delivered once. Fields such as prefsName, channel, adKey, globalAdId
 * and position start unset and gate these loads.
 */
package com.miui.optimizecenter.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.config.SecurityDebugConfig;
import com.miui.optimizecenter.information.AdManager;
import com.miui.optimizecenter.information.card.AdInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import miui.os.Build;

public class BaseSingleAdLoader implements AdManager.AdEventListener, AdLayoutLoader.LayoutLoadedListener {

    protected AdLoadedListener adLoadedListener;
    protected String prefsName;
    protected String channel;
    public Context appContext;
    public String adKey;
    /**
     * -1 means no position has been set yet, and no ad is delivered until one is.
     */
    protected int position = -1;
    /**
     * Index of the layout entry to use. With the default 0 the first entry is taken.
     */
    protected int startIndex = 0;
    protected AdInfo pendingAd;
    protected String globalAdId;
    protected Object adToken;
    protected AdManager informationLoader;
    protected AdOptions adOptions;

    public interface AdLoadedListener {
        void onAdLoaded(AdInfo ad);
    }

    public BaseSingleAdLoader(Context context, AdLoadedListener listener) {
        appContext = context.getApplicationContext();
        adLoadedListener = listener;
        if (Build.IS_INTERNATIONAL_BUILD) {
            informationLoader = new AdManager(context);
        }
    }

    /**
     * Synchronized with consumePendingAd so the same ad cannot be handed out by both paths.
     * Registering pendingAd as the token's callback needs the AdInfo to implement
     * AdManager.AdCallback, or the cast throws.
     */
    private synchronized void notifyIfReady() {
        if (adLoadedListener == null) {
            return;
        }
        if (pendingAd != null && adToken != null && position != -1) {
            informationLoader.registerListener(adToken, (AdManager.AdCallback) pendingAd);
            pendingAd.setPosition(position);
            pendingAd.setAd(adToken);
            adLoadedListener.onAdLoaded(pendingAd);
            pendingAd = null;
            adToken = null;
        }
    }

    /**
     * Pull counterpart of notifyIfReady. It returns null while the ad, the token or the position
     * is still missing.
     */
    public synchronized AdInfo consumePendingAd() {
        if (pendingAd != null && adToken != null && position != -1) {
            pendingAd.setPosition(position);
            pendingAd.setAd(adToken);
            informationLoader.registerListener(adToken, (AdManager.AdCallback) pendingAd);
            AdInfo result = pendingAd;
            pendingAd = null;
            adToken = null;
            return result;
        }
        return null;
    }

    public void loadAd() {
        TaskExecutor.getInstance().executeLight(new AdLoadTask(this));
    }

    public void loadAdLayout() {
        // All three values must be set; otherwise the layout is never requested and pendingAd
        // stays null.
        if (prefsName != null && adKey != null && channel != null) {
            if (SecurityDebugConfig.debugEnabled) {
                Log.i("BaseSingleAdLoader", "loadAdLayout");
            }
            AdLayoutLoader adLayoutLoader = new AdLayoutLoader(appContext, prefsName, adKey, channel);
            adLayoutLoader.setListener(this);
            adLayoutLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void loadGlobalNativeAd() {
        // informationLoader exists only on international builds, and this guard limits the call to
        // that case. An empty globalAdId skips the load entirely.
        if (!Build.IS_TABLET && Build.IS_INTERNATIONAL_BUILD) {
            if (!TextUtils.isEmpty(globalAdId)) {
                if (SecurityDebugConfig.debugEnabled) {
                    Log.i("BaseSingleAdLoader", "loadGlobalNativeAd: " + globalAdId);
                }
                informationLoader.loadAd(adOptions, globalAdId);
                informationLoader.onAdShown(this);
            }
        }
    }

    /**
     * True while either half of the pair is missing. The position is not considered.
     */
    public boolean needsLoad() {
        return pendingAd == null || adToken == null;
    }

    public void release() {
        throw null;
    }

    @Override
    public void onLayoutLoaded(List<AdInfo> ads) {
        if (SecurityDebugConfig.debugEnabled) {
            Log.i("BaseSingleAdLoader", "onLayoutLoaded: " + ads);
        }
        if (ads != null) {
            // With startIndex 1, a one-item list is ignored and a two-item list yields its second
            // entry. A newer layout replaces any pendingAd that has not been delivered.
            if (ads.size() >= startIndex + 1) {
                pendingAd = ads.get(startIndex);
                if (pendingAd != null) {
                    pendingAd.setGlobalAdId(globalAdId);
                }
                notifyIfReady();
            }
        }
    }

    protected boolean canLoad() {
        throw null;
    }

    /**
     * Creates a new SimpleDateFormat on each call and formats in the device's default time zone.
     */
    public static String formatTime(long mills) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date(mills));
    }
}
