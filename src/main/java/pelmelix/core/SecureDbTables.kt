package pelmelix.core

import android.database.sqlite.SQLiteDatabase

/**
 * Manages database tables for the secure (QQSecure) provider.
 *
 * Handles creation, reset, and rebuild of the secure provider database tables.
 */
object SecureDbTables {

    // Service id 9 resolves to the storage service, which hands out the provider's database service
    private val secureProvider =
        (ServiceRegistry.getService(9) as StorageService).getDBService("QQSecureProvider")

    /**
     * Creates all secure provider database tables if they do not already exist.
     *
     * Creates the `table_app2` (apps) and `table_apk2` (APK files) tables with
     * the required columns.
     *
     * @param db the writable database to create tables in
     */
    fun createTables(db: SQLiteDatabase) {
        // Both tables are created inside one try, so if the first statement throws, table_apk2 is
        // never attempted. The error is swallowed and the caller gets no signal.
        try {
            db.execSQL(
                "create table if not exists table_app2(" +
                        "info1 TEXT primary key," +
                        "info2 LONG," +
                        "info3 LONG," +
                        "info5 TEXT," +
                        "info6 INTEGER," +
                        "info4 TEXT," +
                        "info7 TEXT," +
                        "info8 TEXT," +
                        "info9 TEXT," +
                        "info10 TEXT," +
                        "info11 LONG," +
                        "info12 TEXT)"
            )

            // Both tables key on info1 as TEXT primary key, so a second row with the same info1 is
            // rejected unless the insert resolves the conflict. SQLite gives the LONG columns
            // NUMERIC affinity.
            db.execSQL(
                "create table if not exists table_apk2(" +
                        "info1 TEXT primary key," +
                        "info2 TEXT," +
                        "info3 LONG," +
                        "info4 LONG," +
                        "info5 TEXT," +
                        "info6 INTEGER," +
                        "info7 TEXT," +
                        "info8 TEXT," +
                        "info9 TEXT," +
                        "info10 TEXT," +
                        "info11 LONG," +
                        "info12 TEXT)"
            )
        } catch (e: Throwable) {
            // Suppress any errors during table creation
        }
    }

    /**
     * Drops and recreates all secure provider database tables.
     *
     * Removes the `table_app`, `table_apk`, `table_app2` and `table_apk2`
     * tables before recreating them.
     *
     * @param db the writable database to reset
     */
    fun resetTables(db: SQLiteDatabase) {
        try {
            // table_app and table_apk are dropped but never recreated, so after a reset only the
            // two 2-suffixed tables exist. If any drop throws, the remaining drops and the
            // recreate are skipped silently.
            db.execSQL("DROP TABLE IF EXISTS table_app")
            db.execSQL("DROP TABLE IF EXISTS table_apk")
            db.execSQL("DROP TABLE IF EXISTS table_app2")
            db.execSQL("DROP TABLE IF EXISTS table_apk2")

            // Recreate tables after dropping
            createTables(db)
        } catch (e: Throwable) {
        }
    }

    /**
     * Rebuilds all secure provider database tables from scratch.
     *
     * Drops all tables and recreates them, identical in effect to [resetTables].
     *
     * @param db the writable database to rebuild
     */
    fun rebuildTables(db: SQLiteDatabase) {
        try {
            // This is the same sequence as resetTables, so a change to the table set must be made
            // in both places.
            db.execSQL("DROP TABLE IF EXISTS table_app")
            db.execSQL("DROP TABLE IF EXISTS table_apk")
            db.execSQL("DROP TABLE IF EXISTS table_app2")
            db.execSQL("DROP TABLE IF EXISTS table_apk2")

            // Recreate all tables from scratch
            createTables(db)
        } catch (e: Throwable) {
        }
    }
}
