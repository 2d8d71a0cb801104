/*
 * Base SQLite open helper that hands getDatabase, getReadable, closeDatabase, reset and release to
 * a DbConnector built for the same file, and adds index setup and version handling. Each
 * getWritableDatabase call reruns the subclass's createIndexes inside a transaction, so those
 * statements must tolerate running again. Both upgrade and downgrade go through migrate.
 */
package com.alterel.cleancloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alterel.cleancloud.util.db.DbUtil;

/**
 * A Db OpenHelper for CleanCloudProvider
 */
public abstract class CleanCloudDbOpenHelper extends SQLiteOpenHelper implements DbOpenHelperApi {

    protected DbConnector mConnector = null;
    
    private boolean mSkipSetup = false;

    /**
     * Constructor
     * 
     * @param context to use to open or create the database
     * @param file to use to open or create the database
     * @param version number of the database (starting at 1)
     */
    public CleanCloudDbOpenHelper(Context context, String file, int version) {
        super(context, file, null, version);
        mConnector = new DbConnector(context, file);
    }
    
    /**
     * Wrap index creation with a transaction.
     */
    protected void runInTransaction(SQLiteDatabase db) {
        if (mSkipSetup) {
            return;
        }
        if (db == null) {
            return;
        }
        // A failure in createIndexes is printed and swallowed. Because setTransactionSuccessful is
        // then skipped, endTransaction rolls the index statements back, and the caller still gets
        // the open database.
        try {
            db.beginTransaction();
            createIndexes(db);
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Error e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    protected void createIndexes(SQLiteDatabase db) {
    }

    /**
     * Create indexes unless setup is skipped.
     */
    protected void ensureIndexes(SQLiteDatabase db) {
        if (mSkipSetup) {
            return;
        }
        createIndexes(db);
    }

    @Override
    public void release() {
        mConnector.release(this);
    }

    @Override
    public SQLiteDatabase getReadable() {
        return mConnector.getReadable(this);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        try {
            // Opening may run onCreate or onUpgrade first, so index setup happens after the schema
            // exists.
            db = super.getWritableDatabase();

            runInTransaction(db);
        }
        catch (Exception e) {}

        // If opening throws, the exception is swallowed and db stays null, so callers must check
        // the result.
        return db;
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.migrate(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.migrate(db, oldVersion, newVersion);
    }

    /**
     * Empty by default, so a downgrade keeps the existing schema instead of reaching the
     * SQLiteOpenHelper default, which throws.
     */
    protected void onDowngradeDb(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void closeDatabase() {
        mConnector.closeDatabase(this);
    }

    /**
     * Drops the existing schema and creates it again.
     */
    protected void recreate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // After the tables are dropped, onCreate rebuilds the subclass schema, so stored rows do
        // not survive an upgrade.
        DbUtil.dropAllTables(db);
        this.onCreate(db);
    }

    @Override
    public void reset() {
        mConnector.reset(this);
    }

    /**
     * For example, stored version 1 with helper version 2 recreates the schema, stored 3 with
     * helper 2 calls onDowngradeDb, and equal versions do nothing.
     */
    protected void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > newVersion) {
            onDowngradeDb(db, oldVersion, newVersion);
        }
        else if (oldVersion < newVersion) {
            recreate(db, oldVersion, newVersion);
        }
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return mConnector.getDatabase(this);
    }
}
