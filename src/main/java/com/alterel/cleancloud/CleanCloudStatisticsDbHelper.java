/*
 * Opens a SQLite database with one table, residual_rep, which has an autoincrement id, a CHAR(32)
 * querymd5 column and an integer type defaulting to 0, plus a unique index on querymd5. A static
 * HelperRegistry is shared: initialize passes it the application context, and getInstance asks it
 * for the helper for a user serial.
 */
package com.alterel.cleancloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alterel.cleancloud.core.base.CleanCloudDbOpenHelper;
import com.alterel.cleancloud.core.base.HelperRegistry;

/**
 * represent Db Helper for clean cloud db.
 * 
 */
public class CleanCloudStatisticsDbHelper extends CleanCloudDbOpenHelper {
    
    static final int DB_VERSION = 1;
    static HelperRegistry<CleanCloudStatisticsDbHelper> helperHolder = new HelperRegistry<CleanCloudStatisticsDbHelper>(
            CleanCloudStatisticsDbHelper.class);

    /**
     * Constructor
     * 
     * @param context to use to open or create the database
     * @param dbFilePath database file to open or create
     */
    public CleanCloudStatisticsDbHelper(Context context, String dbFilePath) {
        super(context, dbFilePath, DB_VERSION);
    }
    
    public static boolean initialize(Context context) {
        return helperHolder.initialize(context.getApplicationContext());
    }

    @Override
    protected void createIndexes(SQLiteDatabase db) {
        // The unique index rejects a second row with the same querymd5, and "if not exists" lets
        // this statement run again, as the base class does on every writable open.
        final String execSql = "CREATE UNIQUE INDEX if not exists queryindex on residual_rep(querymd5);";
        db.execSQL(execSql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String execSql = "CREATE TABLE if not exists residual_rep (_id  INTEGER PRIMARY KEY AUTOINCREMENT, querymd5 CHAR(32), type INTEGER DEFAULT 0 );";
        db.execSQL(execSql);
        ensureIndexes(db);
    }

    public static CleanCloudStatisticsDbHelper getInstance(String userSerial) {
        return helperHolder.getInstance(userSerial);
    }
}
