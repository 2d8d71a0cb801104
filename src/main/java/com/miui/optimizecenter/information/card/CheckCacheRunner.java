/*
 * Runnable that starts a fresh CheckCacheTask for its card and host activity on each run, since
 * one AsyncTask instance executes only once.
 */
package com.miui.optimizecenter.information.card;

import com.miui.optimizecenter.information.BaseRestartActivity;

class CheckCacheRunner implements Runnable {
    final GridCard card;
    final BaseRestartActivity host;

    CheckCacheRunner(GridCard item, BaseRestartActivity activity) {
        card = item;
        host = activity;
    }

    @Override
    public void run() {
        new CheckCacheTask(this).execute();
    }
}
