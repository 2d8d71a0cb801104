/*
 * Runnable that launches a new RemoveWhenMissingTask on each run, carrying the card and host
 * activity the task later needs.
 */
package com.miui.optimizecenter.information.card;

import com.miui.optimizecenter.information.BaseRestartActivity;

class RemoveWhenMissingRunner implements Runnable {
    final GridCard card;
    final BaseRestartActivity host;

    RemoveWhenMissingRunner(GridCard item, BaseRestartActivity activity) {
        card = item;
        host = activity;
    }

    @Override
    public void run() {
        new RemoveWhenMissingTask(this).execute();
    }
}
