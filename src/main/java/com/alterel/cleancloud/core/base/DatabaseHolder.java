package com.alterel.cleancloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Manage a database object that is open on-demand basis and reference count.
 * The reference count is a number indicating how many database handles are 
 * held by clients.
 * 
 * One database file corresponds to one DatabaseHolder.
 * 
 * Provide a mutex for user to access its database.
 */
public class DatabaseHolder {
	
	private final String dbName;
	
	private SQLiteDatabase database = null;
	/**
	 * Counts successful gets and retains not yet released. The database closes when it drops to 0.
	 */
	private int refCount = 0;
	/**
	 * True only when this holder opened the file itself, read-only, so closeDatabase closes only
	 * that handle.
	 */
	private boolean opened = false;

	private final Context context;
	
	public DatabaseHolder(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}
	
	public Context getContext() {
		return context;
	}
	
	public String getName() {
		return dbName;
	}
	
	/**
	 * Open writable database.
	 * 
	 * @return A writeable database object or null if failed.  Upon success the open 
	 * 		database reference count is increased by 1.
	 */
	public SQLiteDatabase getWritable(SQLiteOpenHelper helper) {
		// Later callers, including getReadOnly, share whatever object opened first. A read-only
		// open first means getWritable returns that read-only database.
		synchronized (this) {
			
			SQLiteDatabase db = null;
			if (database == null) {
				db = helper.getWritableDatabase();				
				if (db != null) {
					database = db;
				}
			} else {
				db = database;
			}
			
			if(db != null) refCount++;
			return db;
		}
	}

	/**
	 * Open read-only database.
	 * 
	 * @return A readable database object or null if failed.  Upon success the open 
	 * 		database reference count is increased by 1.
	 */
	public SQLiteDatabase getReadOnly(SQLiteOpenHelper helper) {
		synchronized (this) {
			
			SQLiteDatabase db = null;
			if (database == null) {
				db = openReadOnly();
				if (db != null) {
					database = db;
				}
			} else {
				db = database;
			}
			
			if (db != null) refCount++;
			return db;
		}
	}
	
	/**
	 * Close the database if it was opened read-only by this holder.
	 */
	public void closeDatabase() {
		synchronized (this) {
			if ( opened ) {
				if (database != null) {
					database.close();
					database = null;
				}
				opened = false;
			}
		}
	}
	
	/**
	 * Release an open database reference.
	 * 
	 * @param helper The helper that owns the database.
	 * 		It closes the actual database only if it reaches "0" open reference.
	 */
	public void release(SQLiteOpenHelper helper) {
		synchronized (this) {
			if (database != null) {
				// At 0 the database and helper are closed and forgotten; the next get reopens.
				// Calls made while nothing is open do nothing.
				if (--refCount == 0) {
					closeDatabase();
					helper.close();
					database = null;
				}
			}
		}
	}
	
	/**
	 * Manage open database reference.  A call to this method is required 
	 * in cases where the user wants to hold on to a database object that
	 * was obtained long before but wants to keep it for an undetermined 
	 * period of time.
	 * 
	 * @param helper The helper that owns the database.
	 */
	public void retain(SQLiteOpenHelper helper) {
		synchronized (this) {
			// Counts only while a database is open; retaining a closed holder does nothing.
			if (database != null) refCount++;
		}
	}
	
	/**
	 * Same as {@link #release}.
	 */
	public void releaseHelper(SQLiteOpenHelper helper) {
		release(helper);
	}
	
	private SQLiteDatabase openReadOnly() {
    	SQLiteDatabase db = null;
        // Opens by name from the app's database directory, without localized collators. Failures
        // print and return null.
        String path = context.getDatabasePath(dbName).getPath();
        try {
            db = SQLiteDatabase.openDatabase(path, null,
            		 SQLiteDatabase.NO_LOCALIZED_COLLATORS
                     | SQLiteDatabase.OPEN_READONLY);
            if (db != null) opened = true;
        }
        catch (SQLiteException exp) {
            exp.printStackTrace();
        }
		return db;
	}
}
