/*
 * Loader for the Facebook main ad slot, created per caller rather than as a singleton. It sets the
 * inherited configuration fields and requests a native banner through AdOptions. It also fixes its
 * enabled flag from SelmeVioConfig.getMainAdOpen at construction, and canLoad returns that flag
 * unchanged. release records an ad_show count event tagged ad_type main, and no daily cap is
 * applied.
 */
package com.miui.optimizecenter.selmevio.ads;

import android.content.Context;

import com.miui.optimizecenter.ads.AdOptions;
import com.miui.optimizecenter.ads.BaseSingleAdLoader;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.selmevio.appclean.facebook.SelmeVioConfig;

import java.util.HashMap;

public class FacebookMainAdLoader extends BaseSingleAdLoader{
    private boolean enabled = true;

    public FacebookMainAdLoader(Context context, AdLoadedListener listener) {
        super(context, listener);
        this.globalAdId = "";
        this.prefsName = "deep_clean_config";
        this.adKey = "facebook";
        this.channel = "02-25";
        this.position = 2;
        this.enabled =  SelmeVioConfig.getMainAdOpen();
        AdOptions.Builder adOptionsBuilder = new AdOptions.Builder();
        adOptionsBuilder.setNativeBanner(true);
        adOptions = adOptionsBuilder.build();
    }



    @Override
    public void release() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_type", "main");
        AlteRelStatHelper.recordCountEvent(adKey, "ad_show", params);
    }
    @Override
    protected boolean canLoad() {
        return enabled ;
    }

}
