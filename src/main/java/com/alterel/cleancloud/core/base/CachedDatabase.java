/*
 * Lazily opens one database and caches its handle pair for every caller, trying the primary
 * database first and the fallback second. The first isReady call, or any later call after a failed
 * attempt, runs tryOpen, and a failed attempt blocks further tries until the reopen interval has
 * passed. A successful open takes one extra database reference, which close gives back. close also
 * releases the provider and clears the timer, so the next call reopens at once.
 */
package com.alterel.cleancloud.core.base;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.FileUtils;
import android.text.TextUtils;

import java.io.File;

public abstract class CachedDatabase implements DatabaseAccess {

	/**
	 * 2 * 60 * 1000 = 120000 ms; after a failed open, isReady returns false without retrying until
	 * more than this has passed.
	 */
	public static final long REOPEN_INTERVAL_MS = 2 * 60 * 1000;

	/**
	 * Volatile so the unlocked null check in isReady sees a handle published under the lock.
	 */
	private volatile DbHandles cachedHandle = null;
	/**
	 * Zero means no open attempt since construction or close; it is read and written only under
	 * the lock.
	 */
	private long lastOpenTime = 0;

	@Override
	public boolean isReady() {
		if (cachedHandle == null) {
			synchronized (this) {
				// Checked again under the lock so two threads racing past the first check open the
				// database only once.
				if (cachedHandle == null) {
					return tryOpen();
				}
			}
		}
		return true;
	}

	@Override
	public void close() {
		synchronized (this) {
			if (cachedHandle != null) {
				DbHandles temp = cachedHandle;
				// The field is cleared before the release calls, so later readers find no handle
				// and reopen.
				cachedHandle = null;
				if (temp.database != null) {
					temp.database.releaseReference();
				}
				if (temp.cache != null) {
					temp.cache.release();
				}
			}
			lastOpenTime = 0;
		}
	}

	@Override
	public SQLiteDatabase getDatabase() {
		DbHandles handle = getReadSession();
		if (handle != null) {
			return handle.database;
		} else {
			return null;
		}
	}

	@Override
	public DbHandles getReadSession() {
		// Called only to trigger a lazy open; the result may still be null when opening failed or
		// is throttled.
		isReady();
		return cachedHandle;
	}

	@Override
	public DbHandles getWriteSession() {
		synchronized (this) {
			DbHandles handle = getReadSession();
			if (handle != null && handle.cache != null) {
				// Each write session retains the provider once more; the caller must balance it
				// with a release.
				handle.cache.retain();
			}
			return handle;
		}
	}

	/**
	 * @return name of the fallback database, or null if there is none
	 */
	@Override
	public String getFallbackPath() {
		return null;
	}

	/**
	 * @return full path of the fallback database file, or null if there is none
	 */
	@Override
	public String getFallbackFilePath() {
		return null;
	}

	private boolean tryOpen() {

		if (cachedHandle != null)
			return true;

		long now = System.currentTimeMillis();
		if (0 == lastOpenTime) {
			reopen(now);
			

		} else if (now < lastOpenTime) {
			// A clock set backwards would stall the interval check, so it forces a retry.
			reopen(now);
			

		} else if (now - lastOpenTime > REOPEN_INTERVAL_MS) {
			// Example: last attempt at 1000, now 100000; 99000 is not above 120000, so no retry.
			reopen(now);
			

		}

		return (cachedHandle != null) ? true : false;
	}
	
	DbHandles openDatabase(String schema) {

		DbHandles handle = new DbHandles();
		// open database
		if (!TextUtils.isEmpty(schema)) {
			// If getWritable throws, the handle keeps its provider but has a null database, which
			// callers treat as failure.
			handle.cache = getHelper(schema);
			if (handle.cache != null) {
				try {
					handle.database = handle.cache.getWritable();
				}
				catch (SQLiteException exp) {
					exp.printStackTrace();
				}
			}
		}
		return handle;
	}
	
	private void reopen(long now) {
		
		// The fallback defaults return null, so openAt returns null unless a subclass overrides
		// them.
		DbHandles handle = openAt(getPrimaryPath(), getPrimaryFilePath());
		if (handle == null || handle.database == null) {
			handle = openAt(getFallbackPath(), getFallbackFilePath());
		}
		
		if (handle != null && handle.database != null) {
			// Paired with releaseReference in close.
			handle.database.acquireReference();
			cachedHandle = handle;
		}
		
		// Recorded even on failure, which is what throttles retries.
		lastOpenTime = now;
	}
	
	private DbHandles openAt(String databaseName, String databasePath) {
		if (TextUtils.isEmpty(databaseName) || TextUtils.isEmpty(databasePath)) {
			return null;
		}
		
		File dbFile = new File(databasePath);
		boolean exist = dbFile.exists();

		// create parent directory if not exist
		if ( !exist ) {
			File parentPath = dbFile.getParentFile();
			if ( parentPath != null && !parentPath.exists() ) {
				try {
					if ( parentPath.mkdirs() ) {
						// Octal 0771 gives the new directory rwx for owner and group and x for
						// others; the -1s leave owner and group as they are.
						FileUtils.setPermissions(parentPath.getPath(), 0771, -1, -1);
						
					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
		}
		
		DbHandles handle = openDatabase(databaseName);
		// An existing file that cannot be opened is deleted and recreated empty, which discards
		// its data.
		if (handle.database == null && dbFile.exists()) {
			dbFile.delete();
			handle = openDatabase(databaseName);
		}
		return handle;
	}
	
    /**
     * @return name of the primary database, used to look up its helper
     */
    public abstract String getPrimaryPath();

    /**
     * @return full path of the primary database file
     */
    public abstract String getPrimaryFilePath();

    public abstract DatabaseProvider getHelper(String databaseName);
}
