/*
 * Runs on the executor after a Whatsapp scan finishes. It lets the service decide whether to
 * notify, logs the total trash size, and then ends the job without a retry.
 */
package com.miui.optimizecenter.timed;

import android.util.Log;

class WhatsappScanFinishTask implements Runnable {
    final WaTimedScanJobService.ScanCallback callback;

    WhatsappScanFinishTask(WaTimedScanJobService.ScanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // This runs before jobFinished, so the notify decision and the settings it writes are done
        // before the job is released.
        callback.service.checkAndNotify();
        Log.i(WaTimedScanJobService.TAG, "whatsapp trash size = " + callback.service.scannedSize);
        callback.service.jobFinished(callback.service.jobParams, false);
    }
}
