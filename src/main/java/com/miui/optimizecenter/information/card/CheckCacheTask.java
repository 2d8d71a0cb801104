/*
 * Calls InformationHelper.isOverseaOperatorUnset off the main thread. Back on the main thread, it
 * removes the runner's card from its host when the answer is true; false leaves the card in place.
 */
package com.miui.optimizecenter.information.card;

import android.os.AsyncTask;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.information.InformationHelper;

class CheckCacheTask extends AsyncTask<Void, Void, Boolean> {

    final CheckCacheRunner owner;

    CheckCacheTask(CheckCacheRunner runner) {
        owner = runner;
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        return InformationHelper.isOverseaOperatorUnset(Application.getInstance());
    }

    @Override
    protected void onPostExecute(Boolean supported) {
        if (supported) {
            owner.host.removeModel(owner.card);
        }
    }
}
