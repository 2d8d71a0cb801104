/*
 * Sets guide_skip_count to 0 after a confirmed guide, so findMatchingGuide drops back to no delay.
 */
package com.miui.optimizecenter.cleanup.guide;

class SkipCountResetTask implements Runnable {
    final GuideDialogListener guide;

    SkipCountResetTask(GuideDialogListener guide) {
        this.guide = guide;
    }

    public void run() {
        this.guide.guide.mGuideManager.getPreferences().edit().putInt("guide_skip_count", 0).commit();
    }
}
