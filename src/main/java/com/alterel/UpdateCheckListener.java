/*
 * Forwards update results to the static CleanService.updateCallback: onCode passes the code to
 * FinishUpdateData, and onStatus passes status, server version and URL to FinishUpdateCheck.
 * onDone and onReset do nothing.
 */
package com.alterel;

import android.os.RemoteException;

import com.ixvatra.security.update.control.UpdateController;

final class UpdateCheckListener implements UpdateController.UpdateListener {
	@Override
    public void onDone() {

    }

    @Override
    public void onCode(int code) {
            // The static callback is read afresh on each call, so a result that arrives while none
            // is set is dropped.
            if (CleanService.updateCallback == null) {
                    return;
            }
            try {
                    CleanService.updateCallback.FinishUpdateData(code);
            } catch (RemoteException e) {
                    e.printStackTrace();
            }
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onStatus(int status, long serverVersion, String url) {
            if (CleanService.updateCallback == null) {
                    return;
            }
            try {
                    CleanService.updateCallback.FinishUpdateCheck(status, serverVersion, url);
            } catch (RemoteException e) {
                    e.printStackTrace();
            }
    }

}
