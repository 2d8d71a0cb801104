/*
 * Turns numeric progress events from a cache scan into calls on a remote ICacheCallback. Start,
 * found-item and finish events are forwarded directly. Path and item events update local state and
 * report a running count. The remote side can stop the scan through the ScanTaskController by
 * returning true from onScanItem. Remote failures are printed and swallowed, so scanning
 * continues.
 */
package com.alterel;

import android.os.RemoteException;

import com.alterel.junk2.ProgressCallback;
import com.alterel.scan.ScanTaskController;
import com.alterel.sdk.ICacheCallback;
import com.drarivik.cleaner.bean.CacheJunkInfo;

public class CacheCallbackAdapter implements ProgressCallback {

    /**
     * Running total of code 4 and code 6 events. It is never reset, so a reused adapter keeps
     * counting from its previous value.
     */
    private int count = 0;
    private ICacheCallback callback;
    private ScanTaskController holder;
    /**
     * Set only by code 2 events. It stays null until the first one arrives, so an earlier code 6
     * reports a null path.
     */
    private String currentPath;

    public CacheCallbackAdapter(ICacheCallback a, ScanTaskController d) {
        this.callback = a;
        this.holder = d;
    }

    @Override
    public void onUpdate(int cmd, int param1, int param2,
            Object param3) {

        switch (cmd) {
        case 5:
            try {
                this.callback.onStartScan(param1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            break;
        case 3: {
            // param3 must be a CacheJunkInfo here; any other object makes the cast throw
            // ClassCastException.
            CacheJunkInfo cjinfo = (CacheJunkInfo) param3;
            try {
                this.callback.onFindCacheItem(cjinfo.getLabel(),
                        cjinfo.getItemName(), cjinfo.getPackageName(),
                        cjinfo.getCleanAdvice(), cjinfo.getAlertInfo(),
                        cjinfo.getDescription());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
            break;
        case 1: {
            try {
                this.callback.onCacheScanFinish();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
            break;

        case 2:
            currentPath = (String) param3;
            break;

        case 4:
            // Code 4 only counts and sends nothing. Code 6 counts too, so the value sent with code
            // 6 includes earlier code 4 events. Example: 4, 4, 6 sends count 3.
            count++;
            break;
        case 6:
            count++;
            try {
                // A true return from the remote callback asks the scan controller to stop.
                if (callback.onScanItem(currentPath, count)) {
                    holder.stop();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            break;

        default:
            break;

        }

    }

}
