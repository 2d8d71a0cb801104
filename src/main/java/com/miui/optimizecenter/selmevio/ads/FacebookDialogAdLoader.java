/*
 * Singleton loader for the Facebook dialog ad slot. The constructor fills the inherited ad
 * configuration fields, and canLoad allows loading only if SelmeVioConfig.isDialogAdOpen returned
 * true when the instance was built. The flag is read once and the instance is kept, so a later
 * change in that config does not reach this loader. release records an ad_show count event tagged
 * ad_type dialog, and no daily show count is kept, unlike the Whatsapp loaders.
 */
package com.miui.optimizecenter.selmevio.ads;

import android.content.Context;

import com.miui.optimizecenter.ads.BaseSingleAdLoader;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.selmevio.appclean.facebook.SelmeVioConfig;

import java.util.HashMap;

public class FacebookDialogAdLoader extends BaseSingleAdLoader{
    private static FacebookDialogAdLoader instance;
    private boolean enabled;

    public static FacebookDialogAdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookDialogAdLoader(context, null);
        }
        return instance;
    }

    private FacebookDialogAdLoader(Context context, AdLoadedListener listener) {
        super(context, listener);
        this.enabled = true;
        this.globalAdId = "";
        this.prefsName = "deep_clean_config";
        this.adKey = "facebook";
        this.channel = "02-25";
        this.position = 3;
        this.enabled = SelmeVioConfig.isDialogAdOpen();
        this.startIndex = 1;
    }

    @Override
    public void release() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_type", "dialog");
        AlteRelStatHelper.recordCountEvent(this.adKey, "ad_show", params);
    }

    @Override
    protected boolean canLoad() {
        return this.enabled;
    }
}
