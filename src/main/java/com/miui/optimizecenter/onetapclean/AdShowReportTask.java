/*
 * Counts one ad impression. It raises the stored per-day ad count by one, writes it back, and
 * records a count event under the loader's ad key. canLoad in OneTapAdLoader reads this counter to
 * cap daily loads.
 */
package com.miui.optimizecenter.onetapclean;

import android.util.Log;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.config.SecurityDebugConfig;

class AdShowReportTask implements Runnable {
    final OneTapAdLoader adLoader;

    AdShowReportTask(OneTapAdLoader adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public void run() {
        OneTapPrefs prefs = OneTapPrefs.getInstance(adLoader.appContext);
        int dayAdCount = prefs.getDayAdCount();
        dayAdCount++;
        if (SecurityDebugConfig.debugEnabled) {
            Log.i("BaseSingleAdLoader", "reportAdShow memory-clean: " + dayAdCount);
        }
        OneTapPrefs.Editor editor = prefs.edit();
        editor.setDayAdCount(dayAdCount);
        // OneTapPrefs.Editor.apply performs a synchronous commit, so the incremented count is on
        // disk before the analytics event is recorded.
        editor.apply();
        AlteRelStatHelper.recordCountEvent(adLoader.adKey, "onetapclean_ad_show");
    }
}
