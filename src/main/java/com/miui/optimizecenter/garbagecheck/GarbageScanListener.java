/*
 * Relays scan events to the remote scan callback stored on the owning GarbageCheck, forwarding
 * each category at most once per scan. Only engine types 1 and 4 are passed on. scannedPaths
 * records the categories already reported and is cleared when a scan starts.
 */
package com.miui.optimizecenter.garbagecheck;

import android.os.RemoteException;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.scan2.ScanListenerAdapter;

import java.util.HashSet;
import java.util.Set;

class GarbageScanListener extends ScanListenerAdapter {
    final GarbageCheck owner;
    Set<String> scannedPaths = new HashSet<>();

    GarbageScanListener(GarbageCheck owner) {
        this.owner = owner;
    }

    @Override // com.miui.optimizecenter.scan2.ScanListenerAdapter
    public void onTargetScan(int engineType, String category, CleanModel model) {
        // Deduplication is keyed by category, not by path: a second model in an already reported
        // category is dropped. Null categories are never forwarded.
        if ((engineType == 1 || engineType == 4) && category != null && !this.scannedPaths.contains(category)) {
            try {
                if (this.owner.scanCallback != null) {
                    this.owner.scanCallback.onFileFound(model.getName(), model.getPath(), model.getPackageName(), model.getSize(), model.isAdviseDel());
                }
                // A category is marked only after a call that did not throw, so one whose report
                // failed can be sent again. With no callback it is still marked.
                this.scannedPaths.add(category);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.miui.optimizecenter.scan2.ScanListenerAdapter
    public void onScanFinished() {
        try {
            if (this.owner.scanCallback != null) {
                this.owner.scanCallback.onScanFinished();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override // com.miui.optimizecenter.scan2.ScanListenerAdapter
    public void onScanStarted() {
        try {
            if (this.owner.scanCallback != null) {
                this.owner.scanCallback.onStartScan();
            }
            // The set is cleared only if onStartScan did not throw; a failed start report leaves
            // the previous scan's categories in place.
            this.scannedPaths.clear();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
