/*
 * Account manager callback for a GridCard. Unless the request was cancelled, it sets the card's
 * loginDone and removes the card from the host. Only cancellation is checked; the future's result
 * is never read.
 */
package com.miui.optimizecenter.information.card;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

import com.miui.optimizecenter.information.BaseRestartActivity;

class LoginCallback implements AccountManagerCallback<Bundle> {
    final GridCard card;
    final BaseRestartActivity host;

    LoginCallback(GridCard item, BaseRestartActivity activity) {
        card = item;
        host = activity;
    }
    @Override
    public void run(AccountManagerFuture<Bundle> result) {
        if (!result.isCancelled()) {
            card.loginDone = true;
            host.removeModel(card);
        }
    }
}
