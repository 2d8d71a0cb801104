/*
 * Relays big-file scan messages to a remote IBigFileCallback, choosing the call by message type.
 * Three message types deliver found items, read from either an SDcardRubbishResult or a CacheInfo,
 * and all go out through the same onFindBigFileItem call with path, name, check state and alert
 * text. Message type 1 reports each scanned name with a running count, and a true answer from the
 * callback asks the shared TaskCtrlImpl to stop. Each branch logs a tag, and a RemoteException is
 * printed without ending the scan.
 */
package com.alterel;

import android.os.RemoteException;
import android.util.Log;

import com.alterel.sdk.IBigFileCallback;
import com.tordatia.junk.bean.CacheInfo;
import com.tordatia.junk.bean.SDcardRubbishResult;
import com.tordatia.junk.scan.IScanTaskCallback;
import com.tordatia.junk.scan.TaskCtrlImpl;

public class BigFileScanCallback implements IScanTaskCallback {

	private static final String TAG = "BigFileTaskCallback";
	private int count = 0;
	private TaskCtrlImpl taskCtrl;
	private IBigFileCallback callback;

	public BigFileScanCallback(IBigFileCallback callback, TaskCtrlImpl taskCtrl) {
		this.callback = callback;
		this.taskCtrl = taskCtrl;
	}

	@Override
	public void callbackMessage(int msgType, int progress, int total, Object obj) {

		switch (msgType) {
		case 2:
			Log.d(TAG, "SCAN_FINISH");
			try {
				callback.onScanFinish();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 16:
			Log.d(TAG, "ADD_BIGFILE_DATA_ITEM_TO_ADAPTER");
			SDcardRubbishResult rr = (SDcardRubbishResult) obj;
			try {
				callback.onFindBigFileItem(rr.getStrDirPath(), rr.getName(), rr.isCheck(), rr.getAlertInfo());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 32:
			Log.d(TAG, "ADD_CACHEINFO_DATA_ITEM_TO_ADAPTER");
			CacheInfo ci = (CacheInfo) obj;
			try {
				// CacheInfo gives its path and alert text through getFilePath and getWarning,
				// which fill the same callback parameters as the SDcardRubbishResult getters.
				callback.onFindBigFileItem(ci.getFilePath(), ci.getName(), ci.isCheck(), ci.getWarning());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 48:
			Log.d(TAG, "ADD_LEFTOVER_DATA_ITEM_TO_ADAPTER");
			SDcardRubbishResult leftover = (SDcardRubbishResult) obj;
			try {
				callback.onFindBigFileItem(leftover.getStrDirPath(), leftover.getName(), leftover.isCheck(), leftover.getAlertInfo());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 64:
			Log.d(TAG, "ADD_SIZE_DATA_ITEM_TO_ADAPTER");
			break;
		case 1:
			Log.d(TAG, "SCAN_SDCARD_INFO");
			String name = (String) obj;
			count++;
			try {
				if (callback.onScanItem(name, count)) {
					taskCtrl.notifyStop();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			Log.d(TAG, "RUB_FILE_SCAN_PROGRESS_STEP_NUM");
			try {
				// For message type 4 the total argument, not progress, is passed to onStartScan.
				callback.onStartScan(total);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			Log.d(TAG, "RUB_FILE_SCAN_PROGRESS_ADD_STEP");
			break;
		case 3:
			Log.d(TAG, "RUB_FILE_SCAN_PROGRESS_START");
			break;
		}
	}

}
