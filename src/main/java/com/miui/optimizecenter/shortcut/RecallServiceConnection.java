/*
 * Receives the binding result for RecallHelper and writes the remote interface into the helper's
 * service field. After connecting, it asks the service whether it is enabled: if so, the binding
 * is dropped, and if not, the helper's registered callback is told through
 * onShortcutUnavailable(). A disconnect clears the field, so isServiceBound() and createShortcut()
 * see no binder.
 */
package com.miui.optimizecenter.shortcut;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.miui.alterel.ICleanerShortcut;

class RecallServiceConnection implements ServiceConnection {
    final RecallHelper helper;

    RecallServiceConnection(RecallHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder leaves any earlier value in place. When there was none,
        // updateRecallState() sees null and returns.
        if (service != null) {
            this.helper.service = ICleanerShortcut.Stub.asInterface(service);
        }
        updateRecallState();
        Log.i("ShortcutRecallHelper", "onServiceConnected: " + this.helper.service);
    }

    private void updateRecallState() {
        if (this.helper.service == null) {
            return;
        }
        try {
            // When isEnabled() is true, the connection is dropped and all three recall flags are
            // set invalid.
            if (this.helper.service.isEnabled()) {
                this.helper.context.unbindService(this);
                this.helper.service = null;
                RecallSettings settings = RecallSettings.getInstance(this.helper.context);
                settings.setShortcutRecallInvalid(true);
                settings.setCleanerMainShortcutRecallInvalid(true);
                settings.setCleanerDcShortcutRecallInvalid(true);
            }
        } catch (RemoteException e) {
            // A failed remote call is only printed. The binder is kept and the callback step below
            // still runs.
            e.printStackTrace();
        }
        // The service is non-null here only when isEnabled() returned false or threw. A missing or
        // collected callback is skipped.
        if (this.helper.service == null || this.helper.callbackRef == null) {
            return;
        }
        RecallHelper.RecallCallback recallCallback = this.helper.callbackRef.get();
        if (recallCallback == null) {
            return;
        }
        recallCallback.onShortcutUnavailable();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.helper.service = null;
    }
}
