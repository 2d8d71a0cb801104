/*
 * Gates and reports one-tap-clean ads with a rolling 24-hour window kept in OneTapPrefs. The
 * constructor fills in the inherited identity fields. canLoad decides whether a new ad may load:
 * it starts a fresh window and resets the daily counter once 24 hours have passed, and otherwise
 * compares the counter with the stored maximum. release queues AdShowReportTask, which increments
 * that same counter, so every release uses up one slot of the daily quota.
 */
package com.miui.optimizecenter.onetapclean;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.ads.BaseSingleAdLoader;
import com.miui.optimizecenter.config.SecurityDebugConfig;

public class OneTapAdLoader extends BaseSingleAdLoader {
    public OneTapAdLoader(Context appContext, AdLoadedListener adLoadedListener) {
        super(appContext, adLoadedListener);
        globalAdId = "1.307.1.6";
        prefsName = "wq_information_data";
        adKey = "one_tap_clean";
        channel = "02-20";
        position = 3;
    }

    @Override
    public void release() {
        // The counter update and the stat event run on the executor's light pool, not on the
        // caller's thread.
        TaskExecutor.getInstance().executeLight(new AdShowReportTask(this));
    }

    @Override
    protected boolean canLoad() {
        OneTapPrefs prefs = OneTapPrefs.getInstance(appContext);
        long lastTime = prefs.getLastDayFirstTime();
        long currTime = System.currentTimeMillis();
        // The window is measured from the stored first time, not from calendar midnight. When
        // nothing has been stored yet, lastTime is 0, so the first call always counts as over a
        // day.
        boolean overDay = currTime - lastTime >= DateUtils.DAY_IN_MILLIS;
        if (SecurityDebugConfig.debugEnabled) {
            Log.i("BaseSingleAdLoader", "lastTime: " + BaseSingleAdLoader.formatTime(lastTime));
            Log.i("BaseSingleAdLoader", "currTime: " + BaseSingleAdLoader.formatTime(currTime));
            Log.i("BaseSingleAdLoader", "isOverDay: " + overDay);
        }
        // Opening a new window saves now as its start and zeroes the count, then allows the load
        // without checking the maximum.
        if (overDay) {
            OneTapPrefs.Editor editor = prefs.edit();
            editor.setLastDayFirstTime(currTime);
            editor.setDayAdCount(0);
            editor.apply();
            return true;
        } else {
            int adCount = prefs.getDayAdCount();
            int maxAdCount = prefs.getDayAdMaxCount();
            if (SecurityDebugConfig.debugEnabled) {
                Log.i("BaseSingleAdLoader", "adCount: " + adCount);
                Log.i("BaseSingleAdLoader", "maxAdCount: " + maxAdCount);
            }
            // With the default maximum of 3, counts 0, 1 and 2 allow a load and a count of 3
            // refuses it until the window expires.
            return adCount < maxAdCount;
        }
    }
}
