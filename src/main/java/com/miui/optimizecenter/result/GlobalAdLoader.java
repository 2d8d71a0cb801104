/*
 * A lazily created singleton that sets up the ad SDK and hands out native ads by placement id.
 * applicationInit applies a default config from assets, registers adapter classes, starts the
 * config helper's sync and reads the duplicate-filter flag. A loadNativeAd call made before init
 * only records the request, and init then loads both fixed placements. Each placement id maps to
 * one NativeAdManager, created on first use by obtain and cached. getNativeAd either fetches
 * plainly or takes a deduplicating path that remembers the base placement's last ad title and
 * tries to avoid repeating it on the other placement.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.utils.FileUtils;
import com.miui.optimizecenter.utils.NativeAdConfigHelper;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

import java.util.HashMap;

public class GlobalAdLoader {
    private static final String BASE_POSID = "10001001";
    private static final String TAG = "GlobalAdLoader";
    /**
     * volatile is needed for the double-checked locking in getInstance, so that other threads
     * never see a half-built instance.
     */
    private static volatile GlobalAdLoader mInstance;
    /**
     * Title of the last ad taken from the base placement. It is reset to empty on each base
     * lookup, so a base lookup that finds no ad clears the previous title.
     */
    private String mBaseTitle;
    private NativeAdConfigHelper mConfigHelper;
    private Context mContext;
    /**
     * Set by every loadNativeAd call, even one made before init, so that applicationInit knows to
     * replay the load.
     */
    private boolean mIsCalledLoad = false;
    private boolean mIsFilterDuplicateAd = false;
    private boolean mIsInit = false;
    private boolean mIsLoadAd = false;
    /**
     * Guarded by synchronizing on the map itself inside obtain.
     */
    private HashMap<String, NativeAdManager> mNativeManagerMap = new HashMap<>();

    private GlobalAdLoader() {
        this.mConfigHelper = new NativeAdConfigHelper();
    }

    public static GlobalAdLoader getInstance() {
        if (mInstance == null) {
            synchronized (GlobalAdLoader.class) {
                if (mInstance == null) {
                    mInstance = new GlobalAdLoader();
                }
            }
        }
        return mInstance;
    }

    public void applicationInit(Context context, String mid) {
        this.mContext = context;
        try {
            Log.d(TAG, "applicationInit build");
            // The asset config is applied only when it is non-empty; otherwise the SDK keeps its
            // own defaults.
            String configString = FileUtils.readStringFromAsset(context, "global_ad_defaultconfig");
            if (!TextUtils.isEmpty(configString)) {
                Log.d(TAG, "default config is not null:" + configString);
                MiAdManager.setDefaultConfig(configString, true);
            }
            // Both keys map to the same adapter class. They are registered before
            // MiAdManager.applicationInit runs.
            MiAdManager.addAdapterClass("fb", "com.miui.optimizecenter.adapter.FacebookNativeAdapter");
            MiAdManager.addAdapterClass("fb_h", "com.miui.optimizecenter.adapter.FacebookNativeAdapter");
            MiAdManager.applicationInit(context, mid);
            this.mConfigHelper.startSyncData(context);
            // The flag is copied into a field once here, so later config changes affect
            // getNativeAd only if applicationInit runs again.
            this.mIsFilterDuplicateAd = this.mConfigHelper.isFilterDuplicateAd();
            // mIsInit is set before the replay so that loadNativeAd's init check passes. The
            // replay loads both fixed ids, whichever id was first requested.
            this.mIsInit = true;
            if (this.mIsCalledLoad && !this.mIsLoadAd) {
                loadNativeAd("10001001");
                loadNativeAd("10001002");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NativeAdManager obtain(String posId) {
        // Returns null when applicationInit never stored a context or when the id is empty.
        if (this.mContext == null || TextUtils.isEmpty(posId)) {
            return null;
        }
        synchronized (this.mNativeManagerMap) {
            if (this.mNativeManagerMap.containsKey(posId)) {
                return (NativeAdManager) this.mNativeManagerMap.get(posId);
            }
            NativeAdManager nativeAdManager = new NativeAdManager(this.mContext, posId);
            this.mNativeManagerMap.put(posId, nativeAdManager);
            return nativeAdManager;
        }
    }

    public void loadNativeAd(String posId) {
        this.mIsCalledLoad = true;
        if (this.mIsInit) {
            Log.d(TAG, "to load native ad " + posId);
            NativeAdManager nativeAdManager = obtain(posId);
            if (nativeAdManager == null) {
                return;
            }
            // Each call replaces the listener. The listener only logs results, so nothing waits
            // for adLoaded.
            nativeAdManager.setNativeAdManagerListener(new NativeAdManager.NativeAdManagerListener() {
                public void adLoaded() {
                    Log.d(GlobalAdLoader.TAG, "native ad loaded");
                }

                public void adFailedToLoad(int errorCode) {
                    Log.d(GlobalAdLoader.TAG, "native ad load fail:" + errorCode);
                }

                public void adImpression(INativeAd iNativeAd) {
                }

                public void adClicked(INativeAd iNativeAd) {
                }
            });
            nativeAdManager.loadAd();
            this.mIsLoadAd = true;
        }
    }

    public INativeAd getNativeAd(String posId) {
        Log.d(TAG, "getNativeAd");
        if (this.mIsFilterDuplicateAd) {
            return getNativeAdDeduplication(posId);
        }
        return getNativeAdOrdinary(posId);
    }

    private INativeAd getNativeAdOrdinary(String posId) {
        Log.d(TAG, "getNativeAdOrdinary");
        NativeAdManager nativeAdManager = obtain(posId);
        if (nativeAdManager == null) {
            return null;
        }
        return nativeAdManager.getAd();
    }

    private INativeAd getNativeAdDeduplication(String posId) {
        Log.d(TAG, "getNativeAdDeduplication");
        // Only the literal id "10001001" counts as the base placement; every other id takes the
        // duplicate-check branch.
        boolean isBasePosId = "10001001".equals(posId);
        if (isBasePosId) {
            this.mBaseTitle = "";
        }
        NativeAdManager nativeAdManager = obtain(posId);
        if (nativeAdManager == null) {
            return null;
        }
        INativeAd ad;
        if (isBasePosId) {
            Log.d(TAG, "getNativeAdDeduplication BasePosId");
            ad = nativeAdManager.getAd();
            if (ad == null) {
                return ad;
            }
            this.mBaseTitle = ad.getAdTitle();
            Log.d(TAG, "getNativeAdDeduplication Reset BaseTile " + this.mBaseTitle);
            return ad;
        }
        Log.d(TAG, "getNativeAdDeduplication otherPosId");
        ad = nativeAdManager.getAd();
        // Example: the base ad title is "A". If this placement yields "A" and then "B", "B" is
        // returned; if it yields "A" twice, the first ad is returned anyway.
        if (isDuplicate(ad)) {
            Log.d(TAG, "getNativeAdDeduplication First Ad Duplicate");
            INativeAd secondAd = nativeAdManager.getAd();
            if (isDuplicate(secondAd)) {
                Log.d(TAG, "getNativeAdDeduplication Second Ad Duplicate");
                return ad;
            }
            Log.d(TAG, "getNativeAdDeduplication Second Ad isn't Duplicate");
            return secondAd;
        }
        Log.d(TAG, "getNativeAdDeduplication First Ad isn't Duplicate");
        return ad;
    }

    private boolean isDuplicate(INativeAd iNativeAd) {
        // A null ad or an empty title is never a duplicate, and an empty base title matches
        // nothing.
        if (iNativeAd == null) {
            return false;
        }
        String curTitle = iNativeAd.getAdTitle();
        if (TextUtils.isEmpty(curTitle)) {
            return false;
        }
        return curTitle.equals(this.mBaseTitle);
    }
}
