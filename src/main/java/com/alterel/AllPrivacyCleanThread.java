/*
 * Runs a full privacy scan on its own named thread: it prepares a Looper, initializes the
 * CleanerManager, selects every cleaner type and starts the scan, in that order.
 */
package com.alterel;

import android.os.Looper;

import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.cleaner.mode.CleanerManager;

class AllPrivacyCleanThread extends Thread {
	final CleanService.KSCleanerImp owner;
	final CleanerManager cleaner;

	AllPrivacyCleanThread(CleanService.KSCleanerImp owner, String taskName, CleanerManager cleaner) {
		super(taskName);
		this.owner = owner;
		this.cleaner = cleaner;
	}

	@Override
	public void run() {
		try {
			Looper.prepare();
			cleaner.initialize();
			cleaner.prepareCleaners(AbstractCleaner.CLEANER_TYPE.ALL);
			cleaner.startScan();
		} catch (Exception e) {
		}
	}
}
