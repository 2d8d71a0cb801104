/*
 * Singleton loader for the WhatsApp dialog ad slot that limits showings to a stored maximum per
 * day window. canLoad first requires WhatsappSetting's isRecommendEnabled to return true. If at
 * least a day has passed since the stored window start, it resets the count to 0, moves the start
 * to now and allows the load. Otherwise it allows loading while the count is below the maximum,
 * which is 5 by default. release queues a DialogShowTask, which adds one to that count.
 */
package com.miui.optimizecenter.selmevio.ads;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.ads.BaseSingleAdLoader;
import com.miui.optimizecenter.config.SecurityDebugConfig;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.WhatsappSetting;
import com.miui.optimizecenter.TaskExecutor;

public class WhatsappDialogAdLoader extends BaseSingleAdLoader{
    private static WhatsappDialogAdLoader instance;

    public static WhatsappDialogAdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new WhatsappDialogAdLoader(context, null);
        }
        return instance;
    }

    private WhatsappDialogAdLoader(Context context, AdLoadedListener listener) {
        super(context, listener);
        this.globalAdId = "";
        this.prefsName = "data_config";
        this.adKey = "whatsapp";
        this.channel = "02-17";
        this.position = 3;
        this.startIndex = 1;
    }



    @Override
    public void release() {
        TaskExecutor.getInstance().executeLight(new DialogShowTask(this));
    }

    @Override
    protected boolean canLoad() {
        if (!WhatsappSetting.getInstance(this.appContext).isRecommendEnabled() ) {
            return false;
        }
        AdPrefs adPrefs = AdPrefs.getInstance(Application.getInstance());
        long currTime = System.currentTimeMillis();
        long firstTime = adPrefs.getAdDialogFirstTime();
        // The window is measured from the stored start time, not from calendar midnight. With the
        // default start of 0 the difference is far above DAY_IN_MILLIS, so the first call opens a
        // new window.
        boolean isOverDay = currTime - firstTime >= DateUtils.DAY_IN_MILLIS;

        if(SecurityDebugConfig.debugEnabled) {
            Log.i("BaseSingleAdLoader","lastTime: " + BaseSingleAdLoader.formatTime(firstTime));
            Log.i("BaseSingleAdLoader","currTime: " + BaseSingleAdLoader.formatTime(currTime));
            Log.i("BaseSingleAdLoader","isDialogOverDay: " + isOverDay);
        }

        // A day has passed: restart the daily show counter
        if (isOverDay) {
            AdPrefs.AdPrefsEditor edit = adPrefs.edit();
            edit.setAdDialogCount(0);
            edit.setAdDialogFirstTime(currTime);
            edit.commit();
            // Returns true without consulting the maximum, so a new window allows a load even when
            // the stored maximum is 0.
            return true;
        }

        int dialogAdCount = adPrefs.getAdDialogCount();
        int dialogMaxCount = adPrefs.getAdDialogMaxCount();

        if(SecurityDebugConfig.debugEnabled) {
            Log.i("BaseSingleAdLoader","dialogAdCount: " + dialogAdCount);
            Log.i("BaseSingleAdLoader","dialogMaxCount: " + dialogMaxCount);
        }
        // Example: count 4 with maximum 5 allows the load. After one more DialogShowTask the count
        // is 5, and loads stop until a day after the window start.
        return dialogAdCount < dialogMaxCount;
    }
}
