/*
 * Receives one AppDataScanner result per launched scan and reports items that have data through
 * the cleaner's callback. It then updates the shared counters under the cleaner's lock and asks
 * the cleaner to check for completion.
 */
package com.alterel.privacy.cleaner;

import com.alterel.privacy.browser.AppDataScanner;
import com.alterel.privacy.scanitem.AppDataItem;

import java.util.ArrayList;

class AppDataItemCallback implements AppDataScanner.ScanCallback {
	final AppDataCleaner cleaner;
	final ArrayList completeSet;

	AppDataItemCallback(AppDataCleaner cleaner, ArrayList completeSet) {
		this.cleaner = cleaner;
		this.completeSet = completeSet;
	}

	@Override
	public void onResult(AppDataScanner.ScanResult result, AppDataItem item) {
		// A null or cancelled result skips the item but still updates the counters below.
		if (null != result && !cleaner.cancelled && result.hasData()) {
			// Recording the package stops scanApps from launching scans for its later rows.
			completeSet.add(item.getPackageName());

			item.setSize(result.getSize());
			// 找到 项
			if (null != cleaner.getCallback()) {
				cleaner.getCallback().onItemFound(cleaner.getType(), item);
			}

		}

		// 结束，检测全部完成
		synchronized (cleaner) {
			cleaner.runningTasks -= 1;
			cleaner.pendingCount--;
			cleaner.scannedCount++;
			cleaner.notifyIfFinished();
		}
	}
}
