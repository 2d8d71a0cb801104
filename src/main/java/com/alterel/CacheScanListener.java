/*
 * Turns a scan engine's numeric events into calls on a system-cache callback. Event 1 reports the
 * finish, 2 a scanned path, 3 a found cache entry and 4 the scan start; other codes are ignored. A
 * true result from onScanItem stops the scan through the controller. A RemoteException from any
 * callback call is printed and dropped, so the scan goes on.
 */
package com.alterel;

import android.os.RemoteException;

import com.alterel.scan.ScanTaskController;
import com.alterel.cache2.ScanEventListener;
import com.alterel.sdk.ISystemCacheCallback;
import com.drarivik.cleaner.bean.CacheItem;

public class CacheScanListener implements ScanEventListener {
    private ISystemCacheCallback callback;
    /**
     * Count of paths passed to onScanItem. It starts at 0, so the first item is reported as 1.
     */
    private int itemCount = 0;
    private ScanTaskController controller;

    public CacheScanListener(ISystemCacheCallback cb, ScanTaskController controller) {
        this.callback = cb;
        this.controller = controller;
    }

    @Override // com.alterel.cache2.ScanEventListener
    public void onScanEvent(int event, int subEvent, int total, Object data) {
        switch (event) {
            case 1:
                try {
                    this.callback.onCacheScanFinish();
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                String item = (String) data;
                // The count goes up before the call, so the callback sees a 1-based position, for
                // example 3 on the third path.
                this.itemCount++;
                try {
                    // A true return means the callback wants to stop, so the controller ends the
                    // scan.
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
                CacheItem cacheItem = (CacheItem) data;
                try {
                    // Entries of size 0 or less are never forwarded.
                    if (cacheItem.getSize() > 0) {
                        this.callback.onFindCacheItem(cacheItem.getCacheType(), cacheItem.getPath(), cacheItem.getSize());
                        return;
                    }
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            case 4:
                try {
                    // The start is reported with subEvent, not with total.
                    this.callback.onStartScan(subEvent);
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
