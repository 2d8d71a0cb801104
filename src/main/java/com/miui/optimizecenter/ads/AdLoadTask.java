/*
 * Runnable that does one loader's start-up work on an executor thread. It returns at once if the
 * loader's canLoad check fails; otherwise it requests the global native ad first and then the ad
 * layout.
 */
package com.miui.optimizecenter.ads;

import android.util.Log;

import com.miui.optimizecenter.config.SecurityDebugConfig;

class AdLoadTask implements Runnable {
    final BaseSingleAdLoader loader;

    AdLoadTask(BaseSingleAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (!loader.canLoad()) {
            return;
        }
        if (SecurityDebugConfig.debugEnabled) {
            Log.i("BaseSingleAdLoader", "start load ad");
        }
        loader.loadGlobalNativeAd();
        loader.loadAdLayout();
    }
}
