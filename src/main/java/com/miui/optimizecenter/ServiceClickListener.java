/*
 * Makes a dialog button click call openSelmeVio on the LowMemoryCleanService that owns it.
 */
package com.miui.optimizecenter;

import android.content.DialogInterface;

class ServiceClickListener implements DialogInterface.OnClickListener {
    final LowMemoryCleanService owner;

    ServiceClickListener(LowMemoryCleanService service) {
        owner = service;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.openSelmeVio();
    }
}
