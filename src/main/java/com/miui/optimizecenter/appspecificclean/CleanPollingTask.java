package com.miui.optimizecenter.appspecificclean;

import com.miui.optimizecenter.appspecificclean.data.SelectPosition;
import com.miui.optimizecenter.cleaner.engine.CleanExecutor;

import java.util.concurrent.ScheduledExecutorService;

/**
 * One tick of the clean progress: on the main thread, the first selected row of the summary is
 * taken off; once no selected row is left and the clean has
 * finished, the screen is told to show its last page (message 1) and the polling stops.
 */
class CleanPollingTask implements Runnable {
    private final AppSpecificCleanActivity activity;
    private final ScheduledExecutorService executor;

    CleanPollingTask(AppSpecificCleanActivity activity, ScheduledExecutorService executor) {
        this.activity = activity;
        this.executor = executor;
    }

    @Override
    public void run() {
        activity.runOnUiThread(this::tick);
    }

    private void tick() {
        if (executor.isShutdown()) {
            return;
        }
        SelectPosition position = activity.summaryFragment.getFirstSelectedPosition();
        if (position != null) {
            activity.setCleanCallback(position);
        } else if (!CleanExecutor.getInstance(activity).isRunning()) {
            executor.shutdown();
            activity.handler.sendEmptyMessage(1);
        }
    }
}
