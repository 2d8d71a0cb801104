package com.alterel.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle on a rule database file: prepare a statement, bind its "?" values from
 * position 1, then walk its rows. open, moveToFirst and moveToNext answer in int codes.
 */
public class DbUtils {
    private SQLiteDatabase db;

    /**
     * @return 0 when the file opened, -1 otherwise
     */
    public int open(String path) {
        db = DatabaseOpener.openDatabase(path);
        return db == null ? -1 : 0;
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    public DbCursor prepare(String sql) {
        return db == null ? null : new DbCursor(sql);
    }

    public class DbCursor {
        private final String sql;
        private final List<String> args = new ArrayList<>();
        private Cursor cursor;

        DbCursor(String sql) {
            this.sql = sql;
        }

        public void bindString(int index, String value) {
            while (args.size() < index) {
                args.add(null);
            }
            args.set(index - 1, value);
        }

        /**
         * Runs the statement with the bound values; 1 when it gives a row, 0 when none.
         */
        public int moveToFirst() {
            reset();
            cursor = db.rawQuery(sql, args.toArray(new String[0]));
            return cursor.moveToFirst() ? 1 : 0;
        }

        public int moveToNext() {
            return cursor != null && cursor.moveToNext() ? 1 : 0;
        }

        public int getInt(int column) {
            return cursor.getInt(column);
        }

        public String getString(int column) {
            return cursor.getString(column);
        }

        public void reset() {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        public void clearBindings() {
            args.clear();
        }

        public void close() {
            reset();
        }
    }
}
