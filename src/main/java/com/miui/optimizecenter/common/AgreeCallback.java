package com.miui.optimizecenter.common;

/**
 * Runs an action once the user's consent is settled. This base runs it at once; a subclass asks
 * first (for instance through the disclaimer dialog) and calls super.check when answered.
 */
public class AgreeCallback {
    public void check(Runnable afterResult) {
        if (afterResult != null) {
            afterResult.run();
        }
    }
}
