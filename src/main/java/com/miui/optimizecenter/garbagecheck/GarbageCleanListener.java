/*
 * Relays cleanup events from CleanUpManager to the remote cleanup callback stored on the owning
 * GarbageCheck. It reads that field at each event, so the latest callback is used.
 */
package com.miui.optimizecenter.garbagecheck;

import android.os.RemoteException;

import com.miui.optimizecenter.clean.cleanup.EmptyCleanListener;
import com.miui.optimizecenter.model.CleanModel;

import java.util.List;

class GarbageCleanListener extends EmptyCleanListener {
    final GarbageCheck owner;

    GarbageCleanListener(GarbageCheck owner) {
        this.owner = owner;
    }

    public void onCleanFinished(List<CleanModel> list) {
        try {
            if (this.owner.cleanupCallback != null) {
                this.owner.cleanupCallback.onCleanupFinished();
            }
        } catch (RemoteException e) {
            // A failed remote call, such as one to a dead client, is logged and swallowed so it
            // does not propagate into the cleanup code.
            e.printStackTrace();
        }
    }

    /**
     * Progress counts are not forwarded to the remote side.
     */
    public void onCleanProgressUpdata(int cleaned, int total) {
    }

    public void onItemCleaned(CleanModel cleanModel) {
        try {
            if (this.owner.cleanupCallback != null) {
                this.owner.cleanupCallback.onPathCleaned(cleanModel.getPath());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
