/*
 * Evaluates InformationHelper.isLivetalkRefuelingSupported in the background. On the main thread
 * it removes the card from the host when that returns false, the opposite sense of the other check
 * tasks.
 */
package com.miui.optimizecenter.information.card;

import android.os.AsyncTask;

import com.miui.optimizecenter.information.InformationHelper;

class RemoveWhenMissingTask extends AsyncTask<Void, Void, Boolean> {

    final RemoveWhenMissingRunner owner;

    RemoveWhenMissingTask(RemoveWhenMissingRunner runner) {
        owner = runner;
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        return InformationHelper.isLivetalkRefuelingSupported();
    }

    @Override
    protected void onPostExecute(Boolean supported) {
        if (!supported) {
            owner.host.removeModel(owner.card);
        }
    }
}
