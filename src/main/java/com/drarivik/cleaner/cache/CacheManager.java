package com.drarivik.cleaner.cache;

import android.os.Handler;
import android.os.Looper;

import com.alterel.util.SqliteStore;

/**
 * a wrapper to access sqlite db conveniently. Call approach: acquire ->
 * operation -> release; Connect and close with database will be taken in mind.
 * 
 */
public class CacheManager {
	public static final int CACHE_TYPE_1 = 1;
	public static final int CACHE_TYPE_2 = 2;
	public static final int CACHE_TYPE_3 = 3;
	/**
	 * count of acquired stores not yet released, shared by all managers.
	 */
	static int refCount = 0;
	static final Object lock = new Object();

	private String key = null;
	private SqliteStore cleaner;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * closes the store once nothing holds it.
	 */
	private Runnable releaseTask = new ReleaseTask(this);

	protected CacheManager(String key) {
		this.key = key;
	}

	/**
	 * get a cache manager corresponding to a given cache type.
	 * 
	 * @param cacheType
	 * @return manager corresponding to a given cache type, or null for an
	 *         unknown type
	 */
	public static CacheManager forType(int cacheType) {
		switch (cacheType) {
		case CACHE_TYPE_1:
			return Cache1Manager.getInstance();
		case CACHE_TYPE_2:
			return Cache2Manager.getInstance();
		case CACHE_TYPE_3:
			return SysCacheManager.getInstance();
		default:
			return null;
		}
	}

	/**
	 * acquire a sqlite store object and operate the db. The lock is acquired.
	 * 
	 * @return the store, or null if it could not be opened
	 */
	public SqliteStore acquire() {
		// The count is raised before opening so a close cannot slip in mid-open, and lowered again
		// if opening fails, leaving it unchanged.
		synchronized (lock) {
			refCount++;
			if (cleaner == null) {
				cleaner = openCleaner(key);
			}
			if (cleaner == null) {
				refCount--;
			}

			return cleaner;
		}
	}

	/**
	 * Stores and returns the store only when open returns 0. Any other result, or an exception
	 * (printed), gives null.
	 */
	private SqliteStore openCleaner(String key) {
		try {
			SqliteStore obj = new SqliteStore();
			int result = obj.open(key);
			if (result == 0) {
				cleaner = obj;
				return cleaner;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * release the store; it is closed eight seconds later if nothing holds it.
	 * 
	 * @param obj
	 */
	public void release(SqliteStore obj) {
		if (null == obj)
			return;

		synchronized (lock) {
			refCount--;
		}

		// Cancelling the pending task first restarts the delay, so a burst of releases schedules a
		// single close on the main thread.
		handler.removeCallbacks(releaseTask);
		handler.postDelayed(releaseTask, 1000 * 8);
	}

	/**
	 * Runs from ReleaseTask under lock. Clearing the field makes the next acquire reopen, and
	 * close exceptions are ignored.
	 */
	void closeCleaner() {
		try {
			if (cleaner != null) {
				cleaner.close();
				cleaner = null;
			}
		} catch (Exception e) {
		}
	}
}
