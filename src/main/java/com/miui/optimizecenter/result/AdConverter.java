/*
 * Turns a native ad from the ad SDK, or its absence, into an Advertisement for a given position. A
 * null ad still yields an object, marked not loaded, so callers get a slot to place; a real ad is
 * copied field by field and marked loaded.
 */
package com.miui.optimizecenter.result;

import android.util.Log;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

class AdConverter {
    private static  final  String TAG = "CM_AdConverter";
    static Advertisement convertNativeAd(INativeAd ad, String positionId) {
        Advertisement advertisement = new Advertisement();
        advertisement.setTemplate(10001);
        advertisement.setAdPositionId(positionId);
        if (ad == null) {
            Log.d(TAG, "return ad placeholder");
            advertisement.setLoaded(false);
        } else {
            Log.d(TAG, "convertNativeAd");
            advertisement.setObject(ad);
            advertisement.setId(ad.getAdPriorityIndex());
            advertisement.setCta(ad.getAdCallToAction());
            // Image slots: index 0 is the icon URL, index 1 the cover URL, and index 2 is left
            // null.
            String[] img = { ad.getAdIconUrl(),ad.getAdCoverImageUrl(), null };
            advertisement.setTitle(ad.getAdTitle());
            String des = ad.getAdBody();
            // A null body leaves the summary unset instead of being trimmed.
            if (des != null) {
                advertisement.setSummary(des.trim());
            }
            advertisement.setMultiImgUrls(img);
            advertisement.setLoaded(true);
        }
        return advertisement;

    }
}
