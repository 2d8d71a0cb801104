/*
 * Runs a ContentResolver query through ContentQueryTask and waits until it finishes, a progress
 * control asks to stop, or a time limit runs out. The task gets a one-element list as its result
 * slot; if the slot is still empty when waiting ends, query logs and returns null.
 */
package com.alterel.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import java.util.ArrayList;

public class ContentQueryHelper {
	
	public ContentQueryHelper(ContentResolver resolver) {
		this.resolver = resolver;
	}
	
	ContentResolver resolver;

	// 在独立线程中执行任务，按100ms间隔检查是否完成、被停止或超时
	private void runWithTimeout(Runnable r, IProgressCtrl act, long timeOut) {
		
		int interval = 100;
		
		// With no stop control and no limit, the task runs on the caller's thread and nothing is
		// polled.
		if (act == null && timeOut <= 0) {
			r.run();
		} else {
			Thread t = new Thread(r, "ContentResolverHelper.runTask");
			t.start();
			
			// Number of 100 ms polls, rounded up: 250 ms gives 2, plus 1 for the 50 ms remainder,
			// so 3 polls.
			long count = timeOut / interval;
			
			if ( timeOut % interval > 0 ) {
				count++;
			}
			
			while (true) {
				try {
					t.join(interval);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Restores the caller's interrupt flag and stops waiting; the worker thread
					// itself is not interrupted.
					Thread.currentThread().interrupt();
					break;
				}
				if (!t.isAlive()) {
					break;
				} else if (act != null && act.isStop()) {
					break;
				}
				
				if ( !( timeOut <= 0 ) ) {
					count--;
					if ( !( count > 0 ) ) {
						break;
					}
				}				
			}
		}
	}
	
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder, final IProgressCtrl act, final long wait_time) {
		Cursor result = null;
		if (resolver != null) {
			long start_time = SystemClock.uptimeMillis();
			ArrayList<Cursor> slot = new ArrayList<Cursor>(1);
			ContentQueryTask r = new ContentQueryTask(this, uri, projection, selection, selectionArgs, sortOrder, slot, wait_time);
			runWithTimeout(r, act, wait_time);
			if (slot.isEmpty()) {
				AppLogger.logInfo("CRHpr", "query timeout or stop. useTime:" + (SystemClock.uptimeMillis() - start_time) + " isstop:" + (act == null ? false : act.isStop()));
			} else {
				result = slot.get(0);
			}
		}
		return result;
	}
}
