/*
 * Runnable whose run starts a new CheckDataTask bound to this card and host activity, so each run
 * gets its own task.
 */
package com.miui.optimizecenter.information.card;

import com.miui.optimizecenter.information.BaseRestartActivity;

class CheckDataRunner implements Runnable {
    final GridCard card;
    final BaseRestartActivity host;

    CheckDataRunner(GridCard item, BaseRestartActivity activity) {
        card = item;
        host = activity;
    }

    @Override
    public void run() {
        new CheckDataTask(this).execute();
    }
}
