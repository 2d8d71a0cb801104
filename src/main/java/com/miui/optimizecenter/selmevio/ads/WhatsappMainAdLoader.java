/*
 * Loader for the WhatsApp main ad slot, created per caller, which requests a native banner through
 * AdOptions and caps showings per day window using the main count and start time in AdPrefs.
 * canLoad needs WhatsappSetting's isRecommendEnabled to return true. Once a day has passed since
 * the start, it resets the count and window start. Otherwise it allows loading while the count is
 * below the stored maximum. release queues a MainShowTask to add one to the count.
 */
package com.miui.optimizecenter.selmevio.ads;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.ads.AdOptions;
import com.miui.optimizecenter.ads.BaseSingleAdLoader;
import com.miui.optimizecenter.config.SecurityDebugConfig;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.WhatsappSetting;
import com.miui.optimizecenter.TaskExecutor;

public class WhatsappMainAdLoader extends BaseSingleAdLoader{
    public WhatsappMainAdLoader(Context context, AdLoadedListener listener) {
        super(context, listener);
        this.globalAdId = "";
        this.prefsName = "data_config";
        this.adKey = "whatsapp";
        this.channel = "02-17";
        this.position = 2;
        AdOptions.Builder adOptionsBuilder = new AdOptions.Builder();
        adOptionsBuilder.setNativeBanner(true);
        adOptions = adOptionsBuilder.build();
    }



    @Override
    public void release() {
        TaskExecutor.getInstance().executeLight(new MainShowTask(this));
    }

    @Override
    protected boolean canLoad() {
        if(!WhatsappSetting.getInstance(this.appContext).isRecommendEnabled()) {
            return false;
        }
        AdPrefs adPrefs = AdPrefs.getInstance(Application.getInstance());
        long currTime = System.currentTimeMillis();
        long firstTime = adPrefs.getAdMainFirstTime();
        // With the default start of 0 this is true on first use, which opens the first window.
        boolean isOverDay = currTime - firstTime >= DateUtils.DAY_IN_MILLIS;

        if(SecurityDebugConfig.debugEnabled) {
            Log.i("BaseSingleAdLoader","lastTime: " + BaseSingleAdLoader.formatTime(firstTime));
            Log.i("BaseSingleAdLoader","currTime: " + BaseSingleAdLoader.formatTime(currTime));
            Log.i("BaseSingleAdLoader","isMainOverDay: " + isOverDay);
        }
        // A day has passed: restart the daily show counter
        if (isOverDay) {
            AdPrefs.AdPrefsEditor edit = adPrefs.edit();
            edit.setAdMainCount(0);
            edit.setAdMainFirstTime(currTime);
            edit.commit();
            // A fresh window allows this load without checking the maximum.
            return true;
        }

        int mainAdCount = adPrefs.getAdMainCount();
        int mainMaxCount = adPrefs.getAdMainMaxCount();

        if(SecurityDebugConfig.debugEnabled) {
            Log.i("BaseSingleAdLoader","mainAdCount: " + mainAdCount);
            Log.i("BaseSingleAdLoader","mainMaxCount: " + mainMaxCount);
        }
        // Example: with maximum 5, counts 0 to 4 allow a load and count 5 blocks it until the
        // window rolls over.
        return mainAdCount < mainMaxCount;
    }
}
