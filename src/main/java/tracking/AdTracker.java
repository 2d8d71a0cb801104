package tracking;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import advert.AdItem;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AdAnalytics;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

/**
 * Receives the delayed exposure message that an ad image view posts once an ad card (AdItem) has
 * stayed on screen: remote ads go to AdAnalytics, local ads are recorded by their id, and the
 * information event is recorded for both.
 */
public class AdTracker extends Handler {
    public AdTracker() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (!(msg.obj instanceof AdItem)) {
            return;
        }
        AdItem item = (AdItem) msg.obj;
        if (!item.isLocal()) {
            AdAnalytics.track(Application.getInstance(), new AdAnalytics.AdvertisementEvent("VIEW", item));
        } else {
            AlteRelStatHelper.LocalAd.recordAdEvent(null, "VIEW", item.getId());
        }
        AlteRelStatHelper.Information.recordAdEvent("r_ad_e", item);
    }
}
