/*
 * Reads total and free memory in megabytes, turns them into a used percentage and posts a memory
 * notification with that whole-number percent. A size-based threshold is worked out and logged
 * beside it. RamCheckTask runs the check on a worker thread.
 */
package com.miui.optimizecenter.timed;

import android.content.Context;
import android.util.Log;

import app.clean2.TaskExecutor;
import notify.NotificationHelper;
import app.util2.CommonUtils;

public abstract class RamChecker {
    private static final String TAG = "RAMChecker";
    public static void checkRam(Context context) {
        int totalMemory = CommonUtils.getTotalMemoryMb();
        int freeMemory = CommonUtils.getFreeMemoryMb();
        // A zero total, or more free than total, means the readings are unusable. Returning here
        // also avoids dividing by zero below.
        if (totalMemory == 0 || totalMemory < freeMemory) {
            Log.e(TAG, "checkRAM: get memory info error!!!");
            return;
        }
        int usedMemory = totalMemory - freeMemory;
        float usedPercent = (float) usedMemory / totalMemory;
        Log.i(TAG, "checkRAM: usedPercent=" + usedPercent);
        Log.i(TAG, "checkRAM: threshold=" + getMemoryThreshold(totalMemory));
        // Example: 4000 MB total and 1000 MB free give 3000 used, then 0.75, so 75 is passed on.
        NotificationHelper.showMemoryNotification(context, (int)(usedPercent * 100));
    }

    private static float getMemoryThreshold(int totalMemory) {
        // The long cast keeps the product from overflowing int. For example, 3000 MB gives
        // 3,000,000,000, which falls in the second band and yields 0.8.
        long totalPhysicalMemory = ((long) totalMemory) * 1000 * 1000;
        if (totalPhysicalMemory <= 2 * 1000 * 1000 * 1000L) {
            return 0.85F;
        } else if (totalPhysicalMemory <= 4 * 1000 * 1000 * 1000L) {
            return 0.8F;
        } else {
            return 0.7F;
        }
    }

    public static class RamCheckTask implements Runnable {

        final Context context;

        public RamCheckTask(Context context) {
            this.context = context.getApplicationContext();
        }

        public void schedule() {
            TaskExecutor.getInstance().executeOnWorker(this);
        }

        @Override
        public void run() {
            checkRam(context);
        }
    }
}
