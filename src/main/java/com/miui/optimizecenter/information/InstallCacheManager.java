/*
 * Keeps per-package state for app-install ads and result cards, and routes install requests to the
 * market app. Callers get one shared instance through getManager or Companion.get; the first call
 * creates it and initializes MarketSdkHelper. dispatchAd chooses a download path from the market
 * app's installed version code, and cacheAd, putEntry and startInstall store objects keyed by
 * package name. updateStatus and updateStatusWithCode push a button status and progress into the
 * stored ad or card and notify registered listeners. Ads with certain final statuses are then
 * dropped, local ads log events, and some ads open their app 500 ms after install success.
 */
package com.miui.optimizecenter.information;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import advert.AdItem;
import com.miui.optimizecenter.information.card.AdInfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.util.CommonUtils;
import app.util.DebugLog;
import com.miui.optimizecenter.util.IntentUtil;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.miui.optimizecenter.config.SecurityDebugConfig;

public final class InstallCacheManager {
    /**
     * Only Companion.get assigns this, and only while it is null, so the application context from
     * the first call is kept for the life of the process.
     */
    private static InstallCacheManager instance;
    public static final Companion Companion = new Companion(null);
    /**
     * Bound to the main looper, so the delayed app launch runs on the main thread whichever thread
     * reported the status.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context appContext;
    /**
     * Ads by package name; a later ad for the same package replaces the earlier one, and an ad
     * leaves when it reaches one of the final statuses in updateStatusWithCode.
     */
    private final HashMap<String, AdItem> adMap = new HashMap<>();
    /**
     * A plain list: the same listener added twice is notified twice, and removal takes out one
     * occurrence.
     */
    private final ArrayList<OnChangeListener> listeners = new ArrayList<>();
    /**
     * The result cards' ads (AdInfo) by package name; a later card of the same package replaces
     * the earlier one.
     */
    private final HashMap<String, AdInfo> entryMap = new HashMap<>();

    private InstallCacheManager(Context context) {
        // The singleton keeps the application context rather than the caller's context, so it does
        // not hold on to an Activity.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        this.appContext = applicationContext;
    }

    /**
     * The marker argument is only a constructor selector; Companion.get passes null.
     */
    public InstallCacheManager(Context context, DefaultConstructorMarker defaultConstructorMarker) {
        this(context);
    }

    /**
     * Gives MarketServiceConnection access to the private context for the sender package name and
     * unbinding.
     */
    public static final Context getAppContext(InstallCacheManager installCacheManager) {
        return installCacheManager.appContext;
    }

    public static final InstallCacheManager getInstance() {
        return instance;
    }

    public static final void setInstance(InstallCacheManager installCacheManager) {
        instance = installCacheManager;
    }

    public final void addListener(OnChangeListener listener) {
        if (listener == null) {
            throw new NullPointerException(" listener is null");
        }
        this.listeners.add(listener);
    }

    /**
     * Binding is asynchronous: the ad is cached and status 10 is reported at once, and the actual
     * download request is sent later from MarketServiceConnection.onServiceConnected.
     */
    private final void bindDownloadService(AdItem ad) {
        Intent intent = new Intent("com.xiaomi.market.service.AppDownloadService");
        intent.setPackage("com.xiaomi.market");
        this.appContext.bindService(intent, new MarketServiceConnection(ad, this), Context.BIND_AUTO_CREATE);
        cacheAd(ad);
        String packageName = ad.getPackageName2();
        // Throws if the ad has no package name.
        Intrinsics.checkNotNullExpressionValue(packageName, "ad.packageName");
        updateStatus(packageName, 10);
    }

    public final void cacheAd(AdItem adItem) {
        // An ad with no package name is not cached, because it has no map key.
        if (adItem == null || adItem.getPackageName2() == null) {
            return;
        }
        HashMap<String, AdItem> hashMap = this.adMap;
        String packageName = adItem.getPackageName2();
        Intrinsics.checkNotNullExpressionValue(packageName, "ad.packageName");
        hashMap.put(packageName, adItem);
    }

    public final void dispatchAd(AdItem ad) {
        if (ad == null) {
            return;
        }
        // The path depends on the installed market app's version code
        int appVersionCode = CommonUtils.getAppVersionCode(this.appContext.getApplicationContext(), "com.xiaomi.market");
        String floatCardData = ad.getFloatCardData();
        if (appVersionCode >= 1914651 && !TextUtils.isEmpty(floatCardData)) {
            Intrinsics.checkNotNullExpressionValue(floatCardData, "floatCardData");
            handleFloatCardData(floatCardData, ad);
        } else if (appVersionCode >= 1914111) {
            bindDownloadService(ad);
        } else {
            startInstallService(ad);
        }
    }

    /**
     * Acts only with a compatible market app and upgradable float card data; the ad's button is
     * reset and the ad leaves adMap, which stops later status updates from reaching it.
     */
    public final void dropFinishedAd(AdItem ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        if (isMarketCompatible()) {
            String floatCardData = ad.getFloatCardData();
            if (TextUtils.isEmpty(floatCardData) || !MarketSdkHelper.isUpgradable(floatCardData)) {
                return;
            }
            ad.resetButtonState();
            removeAd(ad.getPackageName2());
        }
    }

    /**
     * Returns null when the package has no cached ad, including after a final status has removed
     * it.
     */
    public final AdItem getAd(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        return this.adMap.get(packageName);
    }

    /**
     * Unlike the other two paths, this neither starts a service nor reports a status; the ad is
     * cached only when MarketSdkHelper.isDownloadable accepts the data.
     */
    private final void handleFloatCardData(String floatCardData, AdItem ad) {
        DebugLog.logDebug("InstallCacheManager", "floatCardData : " + floatCardData);
        if (MarketSdkHelper.isDownloadable(floatCardData)) {
            ad.markDownloadingIfNeeded();
            cacheAd(ad);
        }
    }

    /**
     * Uses the same version threshold as the float card branch of dispatchAd.
     */
    private final boolean isMarketCompatible() {
        return CommonUtils.getAppVersionCode(this.appContext.getApplicationContext(), "com.xiaomi.market") >= 1914651;
    }

    /**
     * Marks the ad installed only with a compatible market app and only when
     * MarketSdkHelper.isPaused accepts its float card data; otherwise the ad is left unchanged.
     */
    public final void refreshAd(AdItem ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        if (isMarketCompatible()) {
            String floatCardData = ad.getFloatCardData();
            if (TextUtils.isEmpty(floatCardData) || !MarketSdkHelper.isPaused(floatCardData)) {
                return;
            }
            ad.markInstalled();
        }
    }

    /**
     * Applies markDownloadingIfNeeded only when the market app is compatible and
     * MarketSdkHelper.isQueued accepts the float card data.
     */
    public final void refreshQueuedAd(AdItem ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        if (isMarketCompatible()) {
            String floatCardData = ad.getFloatCardData();
            if (TextUtils.isEmpty(floatCardData) || !MarketSdkHelper.isQueued(floatCardData)) {
                return;
            }
            ad.markDownloadingIfNeeded();
        }
    }

    /**
     * Only adMap is touched; a card with the same package stays in entryMap and keeps receiving
     * status updates.
     */
    private final void removeAd(String packageName) {
        if (packageName == null) {
            return;
        }
        this.adMap.remove(packageName);
    }

    public final void removeListener(OnChangeListener listener) {
        if (listener == null) {
            throw new NullPointerException(" listener is null");
        }
        // Removing a listener that was never added does nothing.
        this.listeners.remove(listener);
    }

    /**
     * For older market versions everything travels in the started intent's extras, and
     * startAppFlags is sent only for auto-active ads.
     */
    private final void startInstallService(AdItem ad) {
        Bundle bundle = new Bundle();
        bundle.putString("ref", ad.getAppRef());
        if (ad.isAutoActive()) {
            bundle.putBoolean("startAppFlags", true);
        }
        Intent intent = new Intent("com.xiaomi.market.service.AppDownloadInstallService");
        intent.setPackage("com.xiaomi.market");
        intent.putExtras(bundle);
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("ext_passback", ad.getEx());
            String appChannel = ad.getAppChannel();
            if (!TextUtils.isEmpty(appChannel)) {
                jSONObject.put("ext_apkChannel", appChannel);
            }
            intent.putExtra("extra_query_params", jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The intent already carries ref from the bundle, and putExtra writes the same value under
        // that key again.
        intent.putExtra("packageName", ad.getPackageName2());
        intent.putExtra("ref", ad.getAppRef());
        intent.putExtra("show_cta", "true");
        intent.putExtra("senderPackageName", this.appContext.getPackageName());
        if (SecurityDebugConfig.debugEnabled) {
            Log.i("InstallCacheManager", "intent: " + intent.getExtras());
        }
        // As in the bind path, the ad is cached and status 10 reported right after the request
        // goes out.
        this.appContext.startService(intent);
        cacheAd(ad);
        String packageName = ad.getPackageName2();
        Intrinsics.checkNotNullExpressionValue(packageName, "ad.packageName");
        updateStatus(packageName, 10);
    }

    public final void updateStatus(String packageName, int buttonStatus) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // Progress -1 is passed when the caller has no progress value.
        updateStatusWithCode(packageName, buttonStatus, -1);
    }

    /**
     * Does nothing for a package not in adMap or entryMap. Listeners run synchronously on the
     * calling thread, in the order they were added.
     */
    public final void updateStatusWithCode(String packageName, int buttonStatus, int progress) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        AdItem adItem = this.adMap.get(packageName);
        // A result card of the package takes the status too; its page hears it once, here when
        // no ad of adMap tells the listeners below.
        AdInfo entry = this.entryMap.get(packageName);
        if (entry != null) {
            entry.setDownloadStatus(buttonStatus);
            entry.setDownloadProgress(progress);
            if (adItem == null) {
                for (OnChangeListener listener : this.listeners) {
                    listener.onChanged(packageName, buttonStatus, progress);
                }
            }
        }
        // Listeners run in the order they were added. A listener that adds or removes listeners
        // inside onChanged can make this iterator throw ConcurrentModificationException.
        if (adItem != null) {
            adItem.setButtonStatus(buttonStatus);
            adItem.setProgress(progress);
            Iterator<OnChangeListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onChanged(packageName, buttonStatus, progress);
            }
            // Statuses -6, 4, -3 and -2 drop the ad only after listeners have run, so getAd still
            // returns it during onChanged; later updates for that package reach only entryMap.
            if (buttonStatus == -6 || buttonStatus == 4 || buttonStatus == -3 || buttonStatus == -2) {
                removeAd(adItem.getPackageName2());
            }
            // Only local ads log events, and only for statuses -2, 1, 3 and 4; for example, status
            // -2 both removes the ad and logs APP_DOWNLOAD_FAIL.
            if (adItem.isLocal()) {
                if (buttonStatus == -2) {
                    AlteRelStatHelper.LocalAd.recordAdEvent(null, "APP_DOWNLOAD_FAIL", adItem.getId());
                } else if (buttonStatus == 1) {
                    AlteRelStatHelper.LocalAd.recordAdEvent(null, "APP_START_DOWNLOAD", adItem.getId());
                } else if (buttonStatus == 3) {
                    AlteRelStatHelper.LocalAd.recordAdEvent(null, "APP_INSTALL_START", adItem.getId());
                } else if (buttonStatus == 4) {
                    AlteRelStatHelper.LocalAd.recordAdEvent(null, "APP_INSTALL_SUCCESS", adItem.getId());
                }
            }
            // Posted 500 ms later once such an ad reports install success. It holds the local
            // adItem, so it still runs after the ad left adMap.
            if (buttonStatus == 4 && adItem.isOpenAfterInstall() && adItem.isAutoActive()) {
                this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        InstallCacheManager.openAppAfterInstall(InstallCacheManager.this, adItem);
                    }
                }, 500L);
            }
        }
    }

    /**
     * Launches the installed package and then records the open with the ad's summaries, id and
     * package name.
     */
    private static final void openAppAfterInstall(InstallCacheManager this$0, AdItem it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        IntentUtil.launchApp(this$0.appContext, it.getPackageName2());
        AlteRelStatHelper.Information.recordOpenApp(it.getSummary(), it.getSummary2(), String.valueOf(it.getId()), it.getPackageName2());
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Synchronized on the Companion object, so concurrent first calls create one instance and
         * call MarketSdkHelper.initSdk once; later context arguments are ignored.
         */
        public final synchronized InstallCacheManager get(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (InstallCacheManager.getInstance() == null) {
                InstallCacheManager.setInstance(new InstallCacheManager(context, null));
                MarketSdkHelper.initSdk();
            }
            InstallCacheManager installCacheManager = InstallCacheManager.getInstance();
            // This check cannot fail, because the instance was assigned just above when it was
            // null.
            Intrinsics.checkNotNull(installCacheManager);
            return installCacheManager;
        }
    }

    /**
     * Each bind creates its own connection, which carries the ad to request and the manager whose
     * context does the unbinding.
     */
    public static final class MarketServiceConnection implements ServiceConnection {
        final AdItem ad;
        final InstallCacheManager manager;

        MarketServiceConnection(AdItem adItem, InstallCacheManager installCacheManager) {
            this.ad = adItem;
            this.manager = installCacheManager;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(service, "service");
            try {
                Bundle bundle = new Bundle();
                bundle.putString("packageName", this.ad.getPackageName2());
                bundle.putString("ref", this.ad.getAppRef());
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("ext_passback", this.ad.getEx());
                String appChannel = this.ad.getAppChannel();
                if (!TextUtils.isEmpty(appChannel)) {
                    jSONObject.put("ext_apkChannel", appChannel);
                }
                bundle.putString("extra_query_params", jSONObject.toString());
                bundle.putString("senderPackageName", InstallCacheManager.getAppContext(this.manager).getPackageName());
                bundle.putBoolean("show_cta", true);
                bundle.putString("appClientId", this.ad.getAppClientId());
                bundle.putString("appSignature", this.ad.getAppSignature());
                bundle.putString("nonce", this.ad.getTriggerId());
                MarketSdkHelper.downloadApp(bundle, service);
                if (SecurityDebugConfig.debugEnabled) {
                    Log.i("InstallCacheManager", "args: " + bundle);
                }
            } catch (Exception e) {
                // A failure is only printed; status 10, already reported by bindDownloadService,
                // is not changed.
                e.printStackTrace();
            } finally {
                InstallCacheManager.getAppContext(this.manager).unbindService(this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Nothing to clean up, because the connection unbinds itself in onServiceConnected.
            Intrinsics.checkNotNullParameter(name, "name");
        }
    }

    /**
     * Returns the same shared instance as getManager and Companion.get.
     */
    public static InstallCacheManager getInstance(Context context) {
        return getManager(context);
    }

    /** Cards without a package name are not kept. */
    public final void putEntry(AdInfo entry) {
        if (entry == null || entry.getPackageName() == null) {
            return;
        }
        this.entryMap.put(entry.getPackageName(), entry);
    }

    /**
     * Returns null for a package that has no stored card.
     */
    public final AdInfo getEntry(String packageName) {
        return this.entryMap.get(packageName);
    }

    /**
     * Asks the app store's download service to download and install the card's app; the card is
     * kept until then.
     */
    public final void startInstall(AdInfo entry) {
        // Uses the same market service action as bindDownloadService, but BindConnection handles
        // the connection, and the card is stored before the binding completes.
        Intent intent = new Intent("com.xiaomi.market.service.AppDownloadService");
        intent.setPackage("com.xiaomi.market");
        this.appContext.bindService(intent, new BindConnection(this, entry), Context.BIND_AUTO_CREATE);
        putEntry(entry);
    }

    /**
     * Delegates to Companion.get, so the first call decides the context the singleton keeps.
     */
    public static final synchronized InstallCacheManager getManager(Context context) {
        return Companion.get(context);
    }

    /**
     * Receives the package name, the new button status and the progress, which is -1 when
     * updateStatus was used.
     */
    public interface OnChangeListener {
        void onChanged(String packageName, int buttonStatus, int progress);
    }
}
