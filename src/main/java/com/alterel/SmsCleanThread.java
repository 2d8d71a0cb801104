/*
 * Runs the SMS cleaner scan on its own named thread: a Looper is prepared, the CleanerManager
 * initialized, told to prepare SMS_CLEANER and started, and any exception is logged.
 */
package com.alterel;

import android.os.Looper;
import android.util.Log;

import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.cleaner.mode.CleanerManager;

class SmsCleanThread extends Thread {
	final CleanService.KSCleanerImp owner;
	final CleanerManager cleaner;

	SmsCleanThread(CleanService.KSCleanerImp owner, String taskName, CleanerManager cleaner) {
		super(taskName);
		this.owner = owner;
		this.cleaner = cleaner;
	}

	@Override
	public void run() {
		try {
			Looper.prepare();
			cleaner.initialize();
			cleaner.prepareCleaners(AbstractCleaner.CLEANER_TYPE.SMS_CLEANER);
			cleaner.startScan();
		} catch (Exception e) {
			Log.e("SmsCleanThread", "SMS cleaner scan failed", e);
		}
	}
}
