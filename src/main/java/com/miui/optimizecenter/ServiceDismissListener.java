/*
 * Makes any dismissal of a dialog call finishService on the LowMemoryCleanService that owns it.
 */
package com.miui.optimizecenter;

import android.content.DialogInterface;

class ServiceDismissListener implements DialogInterface.OnDismissListener {
    final LowMemoryCleanService owner;

    ServiceDismissListener(LowMemoryCleanService service) {
        owner = service;
    }

    public void onDismiss(DialogInterface dialog) {
        owner.finishService();
    }
}
