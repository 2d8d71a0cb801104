/*
 * Stores the given time as side_kick_last_time in the private cm_guide_settings preferences of the
 * checker's context, committing synchronously.
 */
package com.miui.optimizecenter.cleanup.guide.sidekick;

class SidekickLastTimeSaver implements Runnable {
    final ScanPreferenceChecker checker;
    final long time;

    SidekickLastTimeSaver(ScanPreferenceChecker checker, long time) {
        this.checker = checker;
        this.time = time;
    }

    public void run() {
        this.checker.context.getSharedPreferences("cm_guide_settings", 0).edit().putLong("side_kick_last_time", this.time).commit();
    }
}
