/*
 * Records that a guide was just shown by storing the global and per-tag show times and the
 * incremented skip count in one commit.
 */
package com.miui.optimizecenter.cleanup.guide;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

class ShowRecordUpdater implements Runnable {
    final GuideManager.Guide guide;

    ShowRecordUpdater(GuideManager.Guide guide) {
        this.guide = guide;
    }

    public void run() {
        SharedPreferences preferences = this.guide.mGuideManager.getPreferences();
        long currentShowTime = System.currentTimeMillis();
        int skipCount = 0;
        int result = preferences.getInt("guide_skip_count", 0);
        // The skip count starts over once it reached 5 and a week has passed since the last dialog
        if (result < 5 || currentShowTime - preferences.getLong("guide_last_show_time", 0) <= DateUtils.WEEK_IN_MILLIS) {
            skipCount = result;
        }
        // A count of 5 with the last show eight days ago restarts from 0 and stores 1. A count of
        // 5 with the last show two days ago stores 6.
        skipCount++;
        preferences.edit().putLong("guide_last_show_time", currentShowTime).putLong("rule_last_show_time".concat("_").concat(this.guide.getTag()), currentShowTime).putInt("guide_skip_count", skipCount).commit();
    }
}
