/*
 * Forwards scan events from a scan task to a remote IAdDirCallback, turning each event code into
 * the matching callback call. It keeps a running count of names reported under event 1. When the
 * callback answers true for one of them, it stops the scan through the shared ScanTaskController.
 * A RemoteException from any call is printed and handling goes on.
 */
package com.alterel;

import android.os.RemoteException;

import com.alterel.scan.ScanTaskController;
import com.alterel.cache2.ScanEventListener;
import com.alterel.sdk.IAdDirCallback;
import com.drarivik.cleaner.bean.AdDirItem;

public class AdDirCallbackAdapter implements ScanEventListener {
	private ScanTaskController controller;
	private IAdDirCallback callback;
	private int count = 0;

	public AdDirCallbackAdapter(IAdDirCallback callback, ScanTaskController controller) {
		this.callback = callback;
		this.controller = controller;
	}

	@Override
	public void onScanEvent(int event, int step, int flags, Object data) {
		switch (event) {
		case 1:
			String name = (String) data;
			// The count is raised before the call, so the first name is sent with position 1.
			count++;
			try {
				if (callback.onScanItem(name, count)) {
					controller.stop();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 11:
			try {
				callback.onAdDirScanFinish();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			break;
		case 4:
			try {
				callback.onStartScan(flags);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			AdDirItem item = (AdDirItem) data;
			try {
				callback.onFindAdDir(item.getName(), item.getPath());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
