/*
 * Wraps a content provider client for one provider authority and exposes auto-update settings
 * through its call method. The client is acquired once in the constructor and kept for the
 * object's life. Every getter and the setter check it first, so a missing provider or a failed
 * call yields a default instead of an exception: -1 for getAutoUpdate, false for both boolean
 * queries, and a silent no-op for setAutoUpdate.
 */
package com.miui.optimizecenter.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.miui.optimizecenter.config.SecurityDebugConfig;

public class AutoUpdateSettings {
    private ContentProviderClient client;
    private Context context;
    private boolean inited = false;

    public AutoUpdateSettings(Context context) {
        // The application context is kept, so the object holds no activity.
        this.context = context.getApplicationContext();
        initClient();
    }

    private void initClient() {
        // inited limits acquisition to one attempt; a null client stays null and is not retried.
        if (!this.inited && this.context != null) {
            this.client = this.context.getContentResolver().acquireContentProviderClient(Uri.parse("content://com.xiaomi.discover.preferences"));
            this.inited = true;
            if (SecurityDebugConfig.debugEnabled) {
                Log.i("SystemInstallerSettings", "init: " + this.client);
            }
        }
    }

    public int getAutoUpdate() {
        int autoUpdate = -1;
        if (this.client != null) {
            try {
                // A null bundle throws here and is caught, which leaves -1.
                autoUpdate = this.client.call("getAutoUpdate", null, null).getInt("autoUpdate");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return autoUpdate;
    }

    public boolean isMeteredUpdateConfirmNeeded() {
        boolean confirmNeeded = false;
        if (this.client != null) {
            try {
                confirmNeeded = this.client.call("isMeteredUpdateConfirmNeededByRegion", null, null).getBoolean("isMeteredUpdateConfirmNeededByRegion");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return confirmNeeded;
    }

    public boolean isMeteredUpdateAnswered() {
        boolean answered = false;
        if (this.client != null) {
            try {
                Bundle result = this.client.call("isMeteredUpdateAnsweredV2", null, null);
                if (result != null) {
                    answered = result.getBoolean("isMeteredUpdateAnswered");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return answered;
    }

    public void setAutoUpdate(int value) {
        if (this.client != null) {
            try {
                // The value travels as the call's string argument, so 2 is sent as "2".
                this.client.call("setAutoUpdate", "" + value, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
