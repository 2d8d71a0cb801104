/*
 * Runnable queued by WhatsappMainAdLoader.release. It reads the stored main ad count, adds one and
 * commits the new value synchronously on the executor thread. It then records a main_ad_show event
 * under the owner's adKey. WhatsappMainAdLoader.canLoad compares this count with the stored
 * maximum.
 */
package com.miui.optimizecenter.selmevio.ads;

import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.config.SecurityDebugConfig;

class MainShowTask implements Runnable {
    final WhatsappMainAdLoader owner;

    MainShowTask(WhatsappMainAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AdPrefs prefs = AdPrefs.getInstance(Application.getInstance().getApplicationContext());
        int mainShowCount = prefs.getAdMainCount() + 1;
        if(SecurityDebugConfig.debugEnabled) {
            Log.i("BaseSingleAdLoader","reportAdShow whatsapp-main: " + mainShowCount);
        }

        AdPrefs.AdPrefsEditor edit = prefs.edit();
        edit.setAdMainCount(mainShowCount);
        edit.commit();
        AlteRelStatHelper.recordCountEvent(owner.adKey, "main_ad_show");
    }
}
