/*
 * Keeps one SQLite database of rule tables, a text table and per-package version rows, and serves
 * reads and writes on it. A lazily created singleton opens the file through SQLiteOpenHelper,
 * onCreate builds the six tables, and reads and updates are handed to RuleDbOpHelper with a
 * readable or writable handle. transfer attaches the database file of RuleDbBackUpHelper as "bak",
 * replaces each table's rows with the rows of the same table there in one transaction, records
 * success in RulePreference and reports the result to a TransferTask listener. The writing methods
 * are synchronized on the instance, so clear, transfer and the update calls never run at the same
 * time.
 */
package com.galrator.v2.rule.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.galrator.common.GalraTorContext;
import com.galrator.utils.EngineLog;
import com.galrator.utils.Util;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements IRuleReader only through getRules and getTexts, both of which open a readable handle
 * and pass it to RuleDbOpHelper.
 */
public class RuleDbOpenHelper extends SQLiteOpenHelper implements IRuleReader {

    private static final String TAG = "RuleDbOpenHelper";

    public static final String RULE_DB_NAME = "mi_junk.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number rises above the stored one, and onUpgrade
     * does nothing, so raising it alone leaves existing tables as they are.
     */
    public static final int RULE_DB_VERSION = 1;

    /**
     * apk_rules has no t2, level or pkg columns, which is why transferInner copies it with its own
     * shorter column list instead of the shared one.
     */
    private static final String APK_CREATE_SQL = "CREATE TABLE IF NOT EXISTS apk_rules ("
            + "r_id INTEGER UNIQUE "
            + ",path_d TEXT "
            + ",path_d_type INTEGER "
            + ",path_f TEXT "
            + ",path_f_type INTEGER "
            + ",dir TEXT "
            + ",extra TEXT);";
    /**
     * The UNIQUE r_id lets INSERT OR REPLACE keep only the last copied row when the backup holds
     * the same id twice.
     */
    private static final String CACHE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS cache_rules ("
            + "r_id INTEGER UNIQUE "
            + ",t2 INTEGER "
            + ",level INTEGER "
            + ",path_d TEXT "
            + ",path_d_type INTEGER "
            + ",path_f TEXT "
            + ",path_f_type INTEGER "
            + ",dir TEXT "
            + ",extra TEXT "
            + ",pkg TEXT);";
    /**
     * Same columns as cache_rules, so transferInner copies it with the same column list.
     */
    private static final String RESIDUAL_CREATE_SQL = "CREATE TABLE IF NOT EXISTS residual_rules ("
            + "r_id INTEGER UNIQUE "
            + ",t2 INTEGER "
            + ",level INTEGER "
            + ",path_d TEXT "
            + ",path_d_type INTEGER "
            + ",path_f TEXT "
            + ",path_f_type INTEGER "
            + ",dir TEXT "
            + ",extra TEXT "
            + ",pkg TEXT);";
    /**
     * Same columns as cache_rules and residual_rules, and it is copied with the shared column
     * list.
     */
    private static final String JUNK_CREATE_SQL = "CREATE TABLE IF NOT EXISTS junk_rules ("
            + "r_id INTEGER UNIQUE "
            + ",t2 INTEGER "
            + ",level INTEGER "
            + ",path_d TEXT "
            + ",path_d_type INTEGER "
            + ",path_f TEXT "
            + ",path_f_type INTEGER "
            + ",dir TEXT "
            + ",extra TEXT "
            + ",pkg TEXT);";
    /**
     * The UNIQUE t2 keeps one text row per t2, so TextDao.updateTexts, which uses replace,
     * overwrites the old row instead of adding a second one.
     */
    private static final String TEXT_CREATE_SQL = "CREATE TABLE IF NOT EXISTS type_txt ("
            + "t2 INTEGER UNIQUE "
            + ",en TEXT "
            + ",zh_CN TEXT "
            + ",multi TEXT);";
    /**
     * Uniqueness covers the pair, so one pkg can have one row for each t1 value.
     */
    private static final String VERSION_CREATE_SQL = "CREATE TABLE IF NOT EXISTS pkg_version ("
            + "pkg TEXT "
            + ",t1 INTEGER "
            + ",v INTEGER "
            + ",UNIQUE(pkg,t1));";

    /**
     * volatile so a thread that skips the lock in getInstance still sees a fully built instance.
     */
    private static volatile RuleDbOpenHelper sInstance;

    /**
     * Uses the context held by GalraTorContext, and the database file is only opened on the first
     * get*Database call, not here.
     */
    private RuleDbOpenHelper() {
        super(GalraTorContext.getContext(), RULE_DB_NAME, null, RULE_DB_VERSION);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both passed the outer check from each building an instance.
     */
    public static RuleDbOpenHelper getInstance() {
        if (sInstance == null) {
            synchronized (RuleDbOpenHelper.class) {
                if (sInstance == null) {
                    sInstance = new RuleDbOpenHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * For example, join("pkg", "t1", "v") gives "pkg,t1,v".
     */
    private String join(String... columns) {
        return TextUtils.join(",", columns);
    }

    /**
     * For example, ("pkg_version", "pkg,t1,v") gives "INSERT OR REPLACE INTO pkg_version
     * (pkg,t1,v) SELECT pkg,t1,v FROM bak.pkg_version", which only runs while a database is
     * attached under the alias bak.
     */
    private String makeInsertSql(String tableName, String selection) {
        return "INSERT OR REPLACE INTO " + tableName + " (" + selection + ")"
                + " SELECT " + selection + " FROM bak." + tableName;
    }

    /**
     * Empties and refills all six tables in one transaction, so an error in any step rolls every
     * table back to its earlier rows, and it returns true only when all six copies finished.
     */
    private boolean transferInner(SQLiteDatabase rdb) {
        boolean result = false;
        rdb.beginTransaction();
        try {
            // Column list shared by the three tables that have the full ten-column schema.
            final String[] competeColumns = {
                    "r_id", "t2", "level", "path_d", "path_d_type", "path_f", "path_f_type", "dir", "extra", "pkg"
            };
            {
                // Deleting first means rows that are absent from the backup do not survive the
                // copy.
                rdb.delete("cache_rules", null, null);
                String insertSql = makeInsertSql("cache_rules", join(competeColumns));
                rdb.execSQL(insertSql);
            }
            {
                rdb.delete("junk_rules", null, null);
                String insertSql = makeInsertSql("junk_rules", join(competeColumns));
                rdb.execSQL(insertSql);
            }
            {
                rdb.delete("apk_rules", null, null);
                String insertSql = makeInsertSql("apk_rules", join("r_id", "path_d", "path_d_type", "path_f", "path_f_type", "dir", "extra"));
                rdb.execSQL(insertSql);
            }
            {
                rdb.delete("residual_rules", null, null);
                String insertSql = makeInsertSql("residual_rules", join(competeColumns));
                rdb.execSQL(insertSql);
            }
            {
                rdb.delete("type_txt", null, null);
                String insertSql = makeInsertSql("type_txt", join("t2", "en", "zh_CN", "multi"));
                rdb.execSQL(insertSql);
            }
            {
                rdb.delete("pkg_version", null, null);
                String insertSql = makeInsertSql("pkg_version", join("pkg", "t1", "v"));
                rdb.execSQL(insertSql);
            }
            // Marking the transaction successful before endTransaction is what makes it commit. If
            // an exception skips this line, endTransaction rolls back.
            rdb.setTransactionSuccessful();
            result = true;
        } catch (Throwable e) {
            Log.e(TAG, "transferInner error:" + e.getMessage());
        } finally {
            rdb.endTransaction();
        }
        return result;
    }

    /**
     * Empties the six tables in one transaction, and returns false with all rows kept if any
     * delete throws.
     */
    public synchronized boolean clear() {
        boolean result = false;
        SQLiteDatabase rdb = getWritableDatabase();
        rdb.beginTransaction();
        try {
            String[] tableArray = {"cache_rules", "junk_rules", "apk_rules", "residual_rules", "type_txt", "pkg_version"};
            for (String tn : tableArray) {
                rdb.delete(tn, null, null);
            }
            rdb.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "clear error:" + e.getMessage());
        } finally {
            rdb.endTransaction();
        }
        return result;
    }

    /**
     * Removes every pkg_version row outside a transaction and leaves the rule and text tables
     * untouched.
     */
    public synchronized void deleteVersions() {
        SQLiteDatabase rdb = getWritableDatabase();
        rdb.delete("pkg_version", null, null);
    }

    @Override
    public List<Rule> getRules(int level_le, List<String> pkgArray) {
        return RuleDbOpHelper.getRules(getReadableDatabase(), level_le, pkgArray);
    }

    @Override
    public Map<Integer, String> getTexts(Set<Integer> t2Array) {
        return RuleDbOpHelper.getTexts(getReadableDatabase(), t2Array);
    }

    /**
     * Looks up one package by wrapping it in a one-item list. It returns null when the list is
     * empty and otherwise the first entry.
     */
    public Version getVersion(String pkg, int t1) {
        List<Version> versions = getVersions(Collections.singletonList(pkg), t1);
        if (Util.isEmptyList(versions)) {
            return null;
        } else {
            return versions.get(0);
        }
    }

    public List<Version> getVersions(List<String> pkgArray, int t1) {
        return RuleDbOpHelper.getVersions(getReadableDatabase(), pkgArray, t1);
    }

    /**
     * Runs only when the database file is first created, and IF NOT EXISTS makes each statement
     * harmless if a table already exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CACHE_CREATE_SQL);
        db.execSQL(JUNK_CREATE_SQL);
        db.execSQL(APK_CREATE_SQL);
        db.execSQL(RESIDUAL_CREATE_SQL);
        db.execSQL(TEXT_CREATE_SQL);
        db.execSQL(VERSION_CREATE_SQL);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Order matters: attach the backup, copy, mark the transfer done only on success, log the
     * duration, notify the listener, then detach. Any throw from the attach onward is caught, and
     * the listener is then sent false.
     */
    public synchronized void transfer(TransferTask.TransferListener listener) {
        SQLiteDatabase rdb = getWritableDatabase();
        long t0 = System.currentTimeMillis();
        EngineLog.d("transfer started");
        try {
            // The backup path is bound as an argument, and the alias bak is the name makeInsertSql
            // reads from.
            rdb.execSQL("ATTACH DATABASE ? AS bak", new String[]{RuleDbBackUpHelper.getInstance().getDatabaseFile().getPath()});
            boolean result = transferInner(rdb);
            // Stores the preset version, so later TransferTask.checkNeedTransfer calls return
            // false.
            if (result) {
                RulePreference.setTransferred();
            }
            long time = System.currentTimeMillis() - t0;
            EngineLog.d("transfer finished,result=" + result + ",time=" + time + "ms");
            TransferTask.onTransfer(listener, result);
            rdb.execSQL("DETACH DATABASE bak");
        } catch (Throwable e) {
            TransferTask.onTransfer(listener, false);
            Log.e(TAG, "transfer error:" + e.getMessage());
        }
    }

    /**
     * Holding the instance lock stops this write from overlapping a transfer, a clear or another
     * update.
     */
    public synchronized boolean updateApkRules(List<Rule> ruleArray, Version version) {
        SQLiteDatabase rdb = getWritableDatabase();
        return RuleDbOpHelper.updateApkRules(rdb, ruleArray, version);
    }

    public synchronized boolean updatePkgRules(String pkg, int t1, List<String> texts_zh_CN, List<Rule> ruleArray, List<Version> versionArray, List<Text> textArray) {
        SQLiteDatabase rdb = getWritableDatabase();
        return RuleDbOpHelper.updatePkgRules(rdb, pkg, t1, texts_zh_CN, ruleArray, versionArray, textArray);
    }

    public synchronized boolean updateResidualRules(List<Rule> ruleArray, Version version, List<Text> textArray) {
        SQLiteDatabase rdb = getWritableDatabase();
        return RuleDbOpHelper.updateResidualRules(rdb, ruleArray, version, textArray);
    }

}
