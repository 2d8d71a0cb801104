/*
 * When StorageUtil.getCldFragLevel() returns 2 or 3, calls StorageUtil.doTriggerCld() and records
 * it through AlteRelStatHelper; any other level does nothing.
 */
package com.miui.optimizecenter.power;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.util.StorageUtil;

public class TriggerTask implements Runnable {
    @Override
    public void run() {
        triggerIfNeeded();
    }

    public static void triggerIfNeeded() {
        int level = StorageUtil.getCldFragLevel();
        if (level == 2 || level == 3) {
            StorageUtil.doTriggerCld();
            AlteRelStatHelper.PowerAcceleration.reportTriggerCld();
        }
    }
}
