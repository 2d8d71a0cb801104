/*
 * Routes content-style requests to tables in one database: a subclass supplies the database and
 * maps each URI to a table name. Each operation gets the database, resolves the table, and returns
 * null or 0 when either is missing. Inserts use plain insert or replace, depending on one shared
 * flag, and bulk inserts run inside a single transaction.
 */
package com.alterel.cleancloud.core.base;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public abstract class DbContentDelegate {

	private Context context;
	/**
	 * When true, insert and bulkInsert use replace, so a row that conflicts on a unique key
	 * overwrites the existing one.
	 */
	private boolean replaceOnInsert = false;
	
	public DbContentDelegate(Context context) {
		this.context = context;
	}
	
	/**
	 * apply to insert and bulkInsert
	 * @param mode true to replace rows instead of inserting them
	 */
	public void setReplaceOnInsert(boolean mode) {
		replaceOnInsert = mode;
	}
	public String getType(Uri uri) {
		return null;
	}

	public Cursor query(Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder) {
		
		SQLiteDatabase db = getDatabase();
		if (db != null) {
			String table = getTableName(uri);
			if (!TextUtils.isEmpty(table)) {
				// No grouping or having clause; the caller's selection, projection and sort order
				// pass straight through.
				return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
			}
		}
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {

		Uri result = null;

		SQLiteDatabase db = getDatabase();
		if (db != null) {
			String table = getTableName(uri);
			if (!TextUtils.isEmpty(table)) {
				long id = insertOrReplace(db, table, values);
				// SQLiteDatabase returns -1 for a failed insert; otherwise the new row id is
				// appended, e.g. id 7 gives uri/7.
				if (!(id <= -1)) {
					result = ContentUris.withAppendedId(uri, id);
				}
			}
		}

		return result;
	}

	private long insertOrReplace(SQLiteDatabase db, String table, ContentValues values) {
		long ret = -1;
		if (replaceOnInsert) {
			ret = db.replace(table, null, values);
		} else {
			ret = db.insert(table, null, values);
		}
		return ret;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase db = getDatabase();
		if (db != null) {
			String table = getTableName(uri);
			if (!TextUtils.isEmpty(table)) {
				count = db.delete(table, selection, selectionArgs);
			}
		}
		return count;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		int count = 0;
		SQLiteDatabase db = getDatabase();
		if (db != null) {
			String table = getTableName(uri);
			if (!TextUtils.isEmpty(table)) {
				count = db.update(table, values, selection, selectionArgs);
			}
		}
		return count;
	}

	public int bulkInsert(Uri uri, ContentValues[] values) {
		
		int count = 0;
		SQLiteDatabase db = getDatabase();
		if (db != null) {
			String table = getTableName(uri);
			if (!TextUtils.isEmpty(table)) {

				// values must not be null; reading its length happens before the try and would
				// throw out of this method.
				final int N = values.length;
				try {
					db.beginTransaction();

					for (int i = 0; i < N; ++i) {
						insertOrReplace(db, table, values[i]);
					}
					// Counts attempted rows; a row whose insert returned -1 is still counted.
					count = N;

					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} catch(Error e2) {
					e2.printStackTrace();
				} finally {
					try {
						// Commits if setTransactionSuccessful was reached and rolls back
						// otherwise, so a thrown error keeps count at 0 and writes nothing.
						db.endTransaction();
					} catch (Exception e1) {
						e1.printStackTrace();
					} catch(Error e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return count;
	}
	
	public abstract SQLiteDatabase getDatabase();
	public abstract String getTableName(Uri uri);
}
