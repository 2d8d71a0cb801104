/*
 * Runnable queued by WhatsappDialogAdLoader.release. It reads the stored dialog show count, adds
 * one and commits the new value synchronously on the executor thread. It then records a
 * clean_finish_card event under the owner's adKey. WhatsappDialogAdLoader.canLoad compares this
 * count with the stored maximum.
 */
package com.miui.optimizecenter.selmevio.ads;

import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.config.SecurityDebugConfig;

class DialogShowTask implements Runnable {
    final WhatsappDialogAdLoader owner;

    DialogShowTask(WhatsappDialogAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AdPrefs prefs = AdPrefs.getInstance(Application.getInstance().getApplicationContext());
        int dialogShowCount = prefs.getAdDialogCount() + 1;
        if(SecurityDebugConfig.debugEnabled) {
            Log.i("BaseSingleAdLoader","reportAdShow whatsapp-dialog: " + dialogShowCount);
        }
        AdPrefs.AdPrefsEditor edit = prefs.edit();
        edit.setAdDialogCount(dialogShowCount);
        edit.commit();
        AlteRelStatHelper.recordCountEvent(owner.adKey, "clean_finish_card");
    }
}
