package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database behind WhiteListManager: one table per white-list kind, with the columns
 * that WhiteListManager reads and writes.
 */
public class WhiteListDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "white_list.db";
    private static final int DB_VERSION = 1;

    public WhiteListDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_ad_white_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, dir_path TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_apk_white_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, dir_path TEXT, app_name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_cache_white_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, cache_type TEXT, dir_path TEXT, pkg_name TEXT, alert_info TEXT, desc TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_large_file_white_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, dir_path TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_residual_white_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, desc_name TEXT, dir_path TEXT, alert_info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
