/*
 * Base for SQLite helpers that build tables through the onCreateTables hook and upgrade by
 * dropping every table and running onCreate again. The overridden getWritableDatabase opens the
 * database through the platform helper, then runs onCreateTables in a transaction on every call.
 * It catches SQLite and null-pointer failures, so callers get null. The DatabaseHolder methods
 * delegate to a SqliteDbHolder for the same database name, which caches the open database and
 * counts references. They, like getWritableDatabase, lock on the helper instance, so opening,
 * acquiring and releasing never interleave.
 */
package com.tordatia.cleancloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordatia.junk.util.SqlUtils;

/**
 * Implements the holder of database resources.
 */
public abstract class CleanCloudDbOpenHelper extends SQLiteOpenHelper implements DatabaseHolder {
    /**
     * When true, both schema-creation methods skip onCreateTables.
     */
    private boolean disabled = false;
    protected SqliteDbHolder dbHolder;

    public CleanCloudDbOpenHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
        dbHolder = new SqliteDbHolder(context, dbName);
    }

    /**
     * Because getWritableDatabase runs this on every open, table creation must cope with tables
     * that already exist; otherwise the exception is logged and the transaction rolled back on
     * each open.
     */
    protected void onCreateTables(SQLiteDatabase db) {
    }

    /**
     * Creates SQLiteDatabase schema
     */
    protected void createSchema(SQLiteDatabase db) {
        if (!disabled) {
            onCreateTables(db);
        }
    }

    /**
     * Creates SQLiteDatabase schema inside a transaction; failures are only logged.
     */
    protected void createSchemaInTransaction(SQLiteDatabase db) {
        if (!disabled && db != null) {
            try {
                // Unless setTransactionSuccessful is reached, endTransaction rolls back, so a
                // failure inside onCreateTables leaves no partly created tables.
                db.beginTransaction();
                onCreateTables(db);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            } finally {
                // Ending the transaction has its own catch so that a failure there cannot escape
                // from getWritableDatabase either.
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Migrates the database
     */
    protected void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: version 3 to 5 recreates the schema, 5 to 3 calls downgradeSchema, and equal
        // versions change nothing.
        if (oldVersion <= newVersion) {
            if (oldVersion < newVersion) {
                recreateSchema(db, oldVersion, newVersion);
            }
        } else {
            downgradeSchema(db, oldVersion, newVersion);
        }
    }

    /**
     * Recreate all tables if database upgrade to a new version
     */
    protected void recreateSchema(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All stored data is lost on upgrade; onCreate is the subclass implementation of the
        // abstract SQLiteOpenHelper callback.
        SqlUtils.dropAllTables(db);
        onCreate(db);
    }

    /**
     * Called when the database version goes down; does nothing by default.
     */
    protected void downgradeSchema(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Called when the database needs to be upgraded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        migrate(db, oldVersion, newVersion);
    }

    /**
     * Called when the database version goes down to an older version.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Sending downgrades through migrate replaces the platform default, which throws on a
        // downgrade, with the downgradeSchema hook.
        migrate(db, oldVersion, newVersion);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {

        //<SecMultiThread>

        synchronized (CleanCloudDbOpenHelper.this) {

            SQLiteDatabase db = null;

            try {
                // The platform helper opens or creates the file and runs onCreate, onUpgrade or
                // onDowngrade as needed before the tables hook runs.
                db = super.getWritableDatabase();
                createSchemaInTransaction(db);
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Null when opening failed with SQLiteException or NullPointerException.
            return db;
        }

        //</SecMultiThread>
    }

    @Override
    public SQLiteDatabase getDatabase() {
        //<SecMultiThread>
        synchronized (CleanCloudDbOpenHelper.this) {
            // openWritable can call back into getWritableDatabase on this helper; Java locks are
            // reentrant, so the nested synchronized block does not deadlock.
            return dbHolder.openWritable(this);
        }
        //</SecMultiThread>
    }

    @Override
    public SQLiteDatabase getOpenDatabase() {
        //<SecMultiThread>
        synchronized (CleanCloudDbOpenHelper.this) {
            // openReadable opens the file read-only by its path without the helper, so no schema
            // creation or migration happens on this path.
            return dbHolder.openReadable(this);
        }
        //</SecMultiThread>
    }

    @Override
    public SQLiteDatabase peekDatabase() {
        //<SecMultiThread>
        synchronized (CleanCloudDbOpenHelper.this) {
            return dbHolder.getDatabase();
        }
        //</SecMultiThread>
    }

    @Override
    public void closeDatabase() {
        //<SecMultiThread>
        synchronized (CleanCloudDbOpenHelper.this) {
            // This releases only one reference; the holder closes the database once its count
            // falls to zero.
            dbHolder.release(this);
        }
        //</SecMultiThread>
    }

    @Override
    public void acquireDatabase() {
        //<SecMultiThread>
        synchronized (CleanCloudDbOpenHelper.this) {
            dbHolder.acquire(this);
        }
        //</SecMultiThread>
    }

    @Override
    public void releaseDatabase() {
        //<SecMultiThread>
        synchronized (CleanCloudDbOpenHelper.this) {
            dbHolder.releaseRef(this);
        }
        //</SecMultiThread>
    }

    @Override
    public int getReferenceCount() {
        //<SecMultiThread>
        synchronized (CleanCloudDbOpenHelper.this) {
            return dbHolder.getRefCount();
        }
        //</SecMultiThread>
    }
}
