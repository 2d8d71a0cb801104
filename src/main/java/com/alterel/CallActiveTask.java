/*
 * Runnable that schedules the CallActiveScheduler alarm with the owning service's application
 * context.
 */
package com.alterel;

import com.alterel.callactive.CallActiveScheduler;

class CallActiveTask implements Runnable {

    final CleanService service;

    CallActiveTask(CleanService iSrv) {
        this.service = iSrv;
    }

    @Override
    public void run() {
        CallActiveScheduler callActive = CallActiveScheduler.getInstance();
        callActive.scheduleAlarm(service.getApplicationContext());
    }

}
