/*
 * Translates cache scan events into calls on a remote ICacheCallback. Event 2 only stores the
 * current name, and the next event 6 reports that stored name with a running count, so the order
 * of these events decides which name is sent. A true answer from the callback asks the shared
 * ScanController to stop. Found CacheItem objects are passed on field by field.
 */
package com.alterel;

import android.os.RemoteException;

import com.alterel.cache2.ScanController;
import com.alterel.cache2.ScanEventListener;
import com.alterel.sdk.ICacheCallback;
import com.drarivik.cleaner.bean.CacheItem;

public class CacheScanCallback implements ScanEventListener {
	private ScanController controller;
	private ICacheCallback callback;
	private String currentName;
	private int count = 0;

	public CacheScanCallback(ICacheCallback callback, ScanController controller) {
		this.callback = callback;
		this.controller = controller;
	}

	@Override
	public void onScanEvent(int event, int step, int flags, Object data) {
		switch (event) {
		case 2:
			currentName = (String) data;
			break;
		case 6:
			// Event 4 also raises the count, so the number sent here counts both event kinds.
			count++;
			try {
				if (callback.onScanItem(currentName, count)) {
					controller.requestStop();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				callback.onCacheScanFinish();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				callback.onStartScan(step);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			CacheItem item = (CacheItem) data;
			try {
				callback.onFindCacheItem(
						item.getCacheType(),
						item.getFilePath(),
						item.getPackageName(), 
						item.isAdviseDelete(),
						item.getAlertInfo(),
						item.getDescription());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			count++;
			break;
		default:
			break;
		}
	}
}
