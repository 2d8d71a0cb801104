package com.tordatia.cleancloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds a database together with its reference count.
 * Also handles the open and close database operations.
 */
public class SqliteDbHolder {

    private volatile SQLiteDatabase database;
    private boolean openedByUs; // true when the database was opened directly instead of through the helper

    private final Context context;
    private final String databaseName;
    private AtomicInteger refCount;

    public SqliteDbHolder(Context context, String dbName) {
        openedByUs = false;
        database = null;
        refCount = new AtomicInteger();
        this.context = context;
        this.databaseName = dbName;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Reuses the cached database while it is open and writable, otherwise asks the helper. A cached
     * read-only database stays cached for its readers, and the helper's is returned uncached. One
     * reference is acquired on success. Null is returned when no open database can be obtained, and
     * the cache cleared unless it holds that read-only database.
     */
    public SQLiteDatabase openWritable(SQLiteOpenHelper dbHelper) {

        SQLiteDatabase db;

        if (database == null) {
            db = dbHelper.getWritableDatabase();
            if (db != null)
                database = db;
        } else {
            db = database;
            if (!db.isOpen()) {
                db = dbHelper.getWritableDatabase();
                database = db;
            } else if (db.isReadOnly()) {
                db = dbHelper.getWritableDatabase();
                if (db == null)
                    return null;
            }
        }

        if (db == null) {
            if (database != null)
                database = null;
        } else if (db.isOpen()) {
            acquire(dbHelper);
        } else {
            database = null;
            db = null;
        }

        return db;
    }

    /**
     * Opens the file directly in read-only mode, bypassing the helper, so no schema creation or
     * upgrade runs on this path.
     */
    public SQLiteDatabase openReadable(SQLiteOpenHelper dbHelper) {

        SQLiteDatabase db;

        if (database == null) {
            db = openDatabase();
            if (db != null)
                database = db;
        } else {
            db = database;
            if (!db.isOpen()) {
                db = openDatabase();
                database = db;
            }
        }

        if (db == null) {
            if (database != null)
                database = null;
        } else if (db.isOpen()) {
            acquire(dbHelper);
        } else {
            database = null;
            db = null;
        }

        return db;
    }

    /**
     * A helper-opened database is closed through the helper. A directly opened one is closed
     * itself and the flag cleared, so the next open starts fresh.
     */
    private void closeIfUnused(SQLiteOpenHelper dbHelper) {
        if (!openedByUs) {
            dbHelper.close();
            database = null;
        } else {
            if (database != null) {
                database.close();
                database = null;
            }
            openedByUs = false;
        }
    }

    public void release(SQLiteOpenHelper dbHelper) {
        releaseRef(dbHelper);
    }

    /**
     * The local count and the database's own reference count move together. Does nothing while no
     * database is cached.
     */
    public void acquire(SQLiteOpenHelper dbHelper) {
        try {
            if (database != null) {
                database.acquireReference();
                refCount.incrementAndGet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while no database is cached. The release that brings the count to zero closes
     * the database.
     */
    public void releaseRef(SQLiteOpenHelper dbHelper) {
        int refs;
        if (database != null) {
            refs = refCount.decrementAndGet();
            database.releaseReference();
            if (refs == 0) {
                closeIfUnused(dbHelper);
            }
        }
    }

    public int getRefCount() {
        return refCount.get();
    }

    /**
     * NO_LOCALIZED_COLLATORS skips localized collator setup. Any SQLiteException yields null
     * instead of propagating.
     */
    private SQLiteDatabase openDatabase() {
        SQLiteDatabase db = null;
        String path = context.getDatabasePath(databaseName).getPath();
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (!db.isOpen()) {
                db = null;
            }

            if(db != null) {
                openedByUs = true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return db;
    }
}
