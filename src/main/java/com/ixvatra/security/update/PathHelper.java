package com.ixvatra.security.update;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Prepares the engine's data folder before its data files are read.
 */
public class PathHelper {
    private PathHelper() {
    }

    public static void prepare() {
        String path = PathProvider.getInstance().getDataPath();
        if (!path.isEmpty()) {
            new File(path).mkdirs();
        }
    }

    /**
     * The engine's rule databases in the data folder: app caches (primary), other junk
     * (secondary), privacy and system caches (tertiary), named as UpdateConstants names them.
     */
    public static String getPrimaryDbPath() {
        return PathProvider.getInstance().getDataPath() + "/clearpath_cache_5.9.6.db";
    }

    public static String getSecondaryDbPath() {
        return PathProvider.getInstance().getDataPath() + "/clearpath_other_5.9.6.db";
    }

    public static String getTertiaryDbPath() {
        String path = PathProvider.getInstance().getDataPath() + "/privacy_cache.db";
        // No rule update has put the file yet: it starts with the app-data privacy table, holding a
        // row for the chat apps that CheckLockApp suggests locking first (their databases folder).
        if (!new File(path).exists()) {
            try {
                SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
                db.execSQL("CREATE TABLE privacy_new (_id INTEGER PRIMARY KEY, tips TEXT, srsid INTEGER,"
                        + " checktype INTEGER, path TEXT, ispriority INTEGER, pkgname TEXT)");
                for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
                    db.execSQL("INSERT INTO privacy_new (tips, checktype, path, ispriority, pkgname) VALUES (?, 1, ?, 0, ?)",
                            new Object[]{"Chat history", "/databases", pkg});
                }
                db.close();
            } catch (SQLException e) {
            }
        }
        return path;
    }
}
