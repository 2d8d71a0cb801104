/*
 * Forwards update progress and status events to the static CleanService.updateCallback. Remote
 * exceptions are printed and ignored.
 */
package com.alterel;

import android.os.RemoteException;

import com.ixvatra.security.update.monitor.UpdateEventHandler;

class UpdateCallbackAdapter implements UpdateEventHandler.UpdateCallback {
    @Override
    public void onProgress(int arg0, long arg1, String arg2) {
        try {
            // Reads the static field on every event, so updateCallback must be assigned before any
            // event arrives. Otherwise this call throws NullPointerException.
            CleanService.updateCallback.FinishUpdateCheck(arg0,
                    arg1, arg2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(int arg0) {
        try {
            CleanService.updateCallback.FinishUpdateData(arg0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Check-required and finished events are not forwarded anywhere.
     */
    @Override
    public void onCheckRequired() {
    	
    }

    @Override
    public void onFinished() {
    	
    }
}
