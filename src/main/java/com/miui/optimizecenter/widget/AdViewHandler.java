/*
 * Records an ad impression for the AdInfo carried in each message. Non-local ads go to AdAnalytics
 * as a "VIEW" event, and local ads are recorded by their id. Every ad, of either kind, is also
 * recorded under the "r_ad_e" event.
 */
package com.miui.optimizecenter.widget;

import android.os.Handler;
import android.os.Message;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AdAnalytics;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.information.card.AdInfo;

public class AdViewHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be an AdInfo. A null obj fails at isLocal, and any other type fails at the
        // cast.
        AdInfo item = (AdInfo) msg.obj;
        if (!item.isLocal()) {
            AdAnalytics.track(Application.getInstance(), new AdAnalytics.AdvertisementEvent("VIEW", item));
        } else {
            AlteRelStatHelper.LocalAd.recordAdEvent(null, "VIEW", item.getId());
        }
        AlteRelStatHelper.Information.recordAdEvent("r_ad_e", item);
    }
}
