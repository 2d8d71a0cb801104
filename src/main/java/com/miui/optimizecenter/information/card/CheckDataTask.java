/*
 * Checks InformationHelper.isDataLimitSet in the background. In onPostExecute on the main thread,
 * it removes the card from the host activity when that check returns true.
 */
package com.miui.optimizecenter.information.card;

import android.os.AsyncTask;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.information.InformationHelper;

class CheckDataTask extends AsyncTask<Void, Void, Boolean> {

    final CheckDataRunner owner;

    CheckDataTask(CheckDataRunner runner) {
        owner = runner;
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        return InformationHelper.isDataLimitSet(Application.getInstance());
    }

    @Override
    protected void onPostExecute(Boolean supported) {
        if (supported) {
            owner.host.removeModel(owner.card);
        }
    }
}
