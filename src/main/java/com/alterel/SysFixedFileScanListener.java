/*
 * Forwards a scan engine's numeric events to a callback for fixed system files. Event 1 reports
 * the finish, 2 a scanned path, 3 a found file and 6 the scan start. Codes 4, 5 and any others do
 * nothing. Events 2 and 3 skip a null payload. A true result from onScanItem stops the scan
 * through the controller. A RemoteException is printed and dropped.
 */
package com.alterel;

import android.os.RemoteException;

import com.alterel.scan.ScanTaskController;
import com.alterel.cache2.ScanEventListener;
import com.alterel.sdk.ISysFixedFileCallback;
import com.drarivik.cleaner.bean.CacheItem;

public class SysFixedFileScanListener implements ScanEventListener {
    private ISysFixedFileCallback callback;
    /**
     * Number of non-null paths reported so far; the first one is sent as 1.
     */
    private int itemCount = 0;
    private ScanTaskController controller;

    public SysFixedFileScanListener(ISysFixedFileCallback cb, ScanTaskController controller) {
        this.callback = cb;
        this.controller = controller;
    }

    @Override // com.alterel.cache2.ScanEventListener
    public void onScanEvent(int event, int subEvent, int total, Object data) {
        switch (event) {
            case 1:
                try {
                    this.callback.onSysFixedFileScanFinish();
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                // The null check comes before the count, so null payloads never advance itemCount.
                if (data == null) {
                    return;
                }
                String item = (String) data;
                this.itemCount++;
                try {
                    if (this.callback.onScanItem(item, this.itemCount)) {
                        this.controller.stop();
                        return;
                    }
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                if (data == null) {
                    return;
                }
                CacheItem cacheItem = (CacheItem) data;
                try {
                    // Unlike the cache listener, files are forwarded whatever their size, 0
                    // included.
                    this.callback.onFindSysFixedFileItem(cacheItem.getFileName(), cacheItem.getPath(), cacheItem.getSize());
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            case 4:
            case 5:
            default:
                return;
            case 6:
                try {
                    // The start is reported with subEvent.
                    this.callback.onStartScan(subEvent);
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
