/*
 * Maps a scan engine's numeric events to a residual-file callback with its own codes: 1 is a
 * scanned path, 2 the finish, 4 the start and 6 a found residual entry. Any other code falls
 * through the switch and does nothing. A true result from onScanItem makes the controller stop the
 * scan. A RemoteException from any callback call is printed and swallowed.
 */
package com.alterel;

import android.os.RemoteException;

import com.alterel.scan.ScanTaskController;
import com.alterel.cache2.ScanEventListener;
import com.alterel.sdk.IResidualCallback;
import com.drarivik.cleaner.bean.ResidualItem;

public class ResidualScanListener implements ScanEventListener {
    private IResidualCallback callback;
    /**
     * 1-based position of the last path passed to onScanItem; it is raised before each call.
     */
    private int itemCount = 0;
    private ScanTaskController controller;

    public ResidualScanListener(IResidualCallback cb) {
    }

    public ResidualScanListener(IResidualCallback cb, ScanTaskController controller) {
        this.callback = cb;
        this.controller = controller;
    }

    @Override // com.alterel.cache2.ScanEventListener
    public void onScanEvent(int event, int subEvent, int total, Object data) {
        switch (event) {
            case 1:
                String item = (String) data;
                this.itemCount++;
                try {
                    // A true result ends the scan through the controller.
                    if (this.callback.onScanItem(item, this.itemCount)) {
                        this.controller.stop();
                        break;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    break;
                }
                break;
            case 2:
                try {
                    this.callback.onResidualScanFinish();
                    break;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    break;
                }
            case 4:
                try {
                    // Unlike the cache listener, the start count is read from total, not subEvent.
                    this.callback.onStartScan(total);
                    break;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    break;
                }
            case 6:
                ResidualItem residualItem = (ResidualItem) data;
                try {
                    // The entry's path, name, delete advice and description are passed on
                    // unchanged.
                    this.callback.onFindResidualItem(residualItem.getPath(), residualItem.getName(), residualItem.isAdviseDel(), residualItem.getDescription());
                    break;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    break;
                }
        }
    }
}
