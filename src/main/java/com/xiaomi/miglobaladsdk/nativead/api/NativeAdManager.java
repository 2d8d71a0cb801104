/*
 * Public entry point for native ads at a single ad position: the constructor builds one
 * NativeAdCore and every other method forwards to it. Load parameters, the listener and disabled
 * ad types are passed straight through, and preloadAd and loadAd both go through requestAd,
 * differing only in the preload flag.
 */
package com.xiaomi.miglobaladsdk.nativead.api;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.miglobaladsdk.AdLoadParams;
import com.xiaomi.miglobaladsdk.nativead.NativeAdCore;
import com.xiaomi.utils.ThreadUtil;

import java.util.List;
import java.util.concurrent.Callable;

public class NativeAdManager {

    private Context context;

    private NativeAdCore nativeAdCore = null;

    public NativeAdManager(Context context, String adPosId) {
        // An Activity is replaced by its application context, so NativeAdCore receives the
        // application context rather than the Activity; any other Context is used as given.
        if (!(context instanceof Activity)) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }

        nativeAdCore = new NativeAdCore(this.context, adPosId);
    }

    public void setLoadParams(AdLoadParams loadParams) {
        if(nativeAdCore != null){
            nativeAdCore.setLoadParams(loadParams);
        }
    }

    public void setNativeAdManagerListener(NativeAdManager.NativeAdManagerListener listener) {
        if(nativeAdCore != null){
            nativeAdCore.setNativeAdManagerListener(listener);
        }
    }

    public void setDisableAdType(List<String> disableAdType) {
        if(nativeAdCore != null){
            nativeAdCore.setDisableAdType(disableAdType);
        }
    }


    public void preloadAd() {
        requestAd(true);
    }

    public void loadAd() {
        requestAd(false);
    }

    /**
     * Called with true by preloadAd and false by loadAd; the flag is forwarded unchanged to
     * NativeAdCore.requestAd.
     */
    protected void requestAd(final boolean isPreload) {
        if(nativeAdCore != null){
            nativeAdCore.requestAd(isPreload);
        }
    }

    /**
     * The core lookup is wrapped in a Callable and handed to ThreadUtil.runCallable, and whatever
     * that returns is returned here.
     */
    public INativeAd getAd() {

        return ThreadUtil.runCallable(new Callable<INativeAd>() {
            @Override
            public INativeAd call() throws Exception {
                if(nativeAdCore  == null){
                    return null;
                }
                return nativeAdCore.getAd();
            }
        });
    }

    /**
     * Callback contract that is handed to the core through setNativeAdManagerListener.
     */
    public interface NativeAdManagerListener {

        void adLoaded();

        void adFailedToLoad(int errorCode);

        void adClicked(INativeAd ad);

        void adImpression(INativeAd ad);

    }

}
