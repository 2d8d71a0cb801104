/*
 * Declares the ad API: callback registration, requests and loads by tag id, lookup by url,
 * release, and shown or error reports. As written the methods keep no state, and getAdValue
 * returns null.
 */
package com.miui.optimizecenter.information;

import android.content.Context;

import com.miui.optimizecenter.ads.AdOptions;

public class AdManager {

    public AdManager(Context context) {
    }

    public synchronized void registerListener(Object adKey, AdCallback callback) {
    }

    public synchronized void requestAds(String... tagIds) {
    }

    public synchronized void loadAd(AdOptions adOptions, String... tagIds) {
    }

    public synchronized Object getAdValue(String url) {
        return null;
    }

    public void release() {
    }

    public void onAdShown(Object value) {
    }

    public void onAdError(Object value) {
    }

    public interface AdCallback {
    }

    public interface AdEventListener {
    }

}
