/*
 * Creates and resets the SQLite tables table_app2 and table_apk2, each keyed by a TEXT info1
 * column, on a database the caller passes in. rebuildTables and recreateTables drop these tables
 * and the older table_app and table_apk before calling createTables. Every method swallows SQL
 * errors.
 */
package pelmelix.core

import android.database.sqlite.SQLiteDatabase

object AppTableHelper {

    object TableApp2 {

        internal val TABLE_NAME = "table_app2"
    }

    object TableApk2 {

        internal val TABLE_NAME = "table_apk2"
    }

    // Obtained from the storage service when the object is initialized
    private val dbService = (ServiceLocator.getService(9) as StorageService).getDBService("QQSecureProvider")

    /**
     * "if not exists" means repeated calls leave existing tables and rows in place; if the first
     * statement throws, the second table is not created.
     */
    fun createTables(db: SQLiteDatabase) {
        try {
            db.execSQL("create table if not exists " + TableApp2.TABLE_NAME + "(info1 TEXT primary key,info2 LONG,info3 LONG,info5 TEXT,info6 INTEGER,info4 TEXT,info7 TEXT,info8 TEXT,info9 TEXT,info10 TEXT,info11 LONG,info12 TEXT)")
            db.execSQL("create table if not exists " + TableApk2.TABLE_NAME + "(info1 TEXT primary key,info2 TEXT,info3 LONG,info4 LONG,info5 TEXT,info6 INTEGER,info7 TEXT,info8 TEXT,info9 TEXT,info10 TEXT,info11 LONG,info12 TEXT)")
        } catch (th: Throwable) {
        }
    }

    fun rebuildTables(db: SQLiteDatabase) {
        try {
            // The drops run in order, so if one throws, the remaining drops and createTables are
            // skipped and the error is swallowed.
            db.execSQL("DROP TABLE IF EXISTS table_app")
            db.execSQL("DROP TABLE IF EXISTS table_apk")
            db.execSQL("DROP TABLE IF EXISTS " + TableApp2.TABLE_NAME)
            db.execSQL("DROP TABLE IF EXISTS " + TableApk2.TABLE_NAME)
            createTables(db)
        } catch (th: Throwable) {
        }
    }

    fun recreateTables(db: SQLiteDatabase) {
        try {
            // All rows are lost, because every table is dropped before createTables builds them
            // empty.
            db.execSQL("DROP TABLE IF EXISTS table_app")
            db.execSQL("DROP TABLE IF EXISTS table_apk")
            db.execSQL("DROP TABLE IF EXISTS " + TableApp2.TABLE_NAME)
            db.execSQL("DROP TABLE IF EXISTS " + TableApk2.TABLE_NAME)
            createTables(db)
        } catch (th: Throwable) {
        }
    }
}
