/*
 * Opens a SQLite database read-only without localized collators and falls back to read-write only
 * after an SQLException; any other exception, or a failed fallback, returns null.
 */
package com.alterel.util;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseOpener {
	
	public static SQLiteDatabase openDatabase(final String path) {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(path, null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (SQLException ex) {
		} catch (Exception ex) {
			return null;
		}
		if (db == null) {
			try {
				db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
			} catch (SQLException ex) {
			} catch (Exception ex) {
				return null;
			}
		}
		return db;
	}
}
