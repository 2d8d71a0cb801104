/*
 * Routes rule reads to a table chosen by type1 and applies rule, version and text updates to a
 * writable database. Each update method first computes its diffs by reading the database, outside
 * any transaction, then applies them all inside one transaction. Any exception during the writes
 * is logged and the transaction ends without being marked successful, so every write is rolled
 * back and false is returned.
 */
package com.galrator.v2.rule.dao;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class RuleDbOpHelper {

    private static final String TAG = "RuleDbOpManager";

    private RuleDbOpHelper() {
    }

    /**
     * type1 values are powers of two: 1 cache, 2 junk, 4 apk, 8 residual. Any other value,
     * including a combination such as 3, logs an error and leaves table as the empty string; the
     * query then fails inside RuleDao.getRules, which logs it and returns an empty list.
     */
    public static List<Rule> getRules(SQLiteDatabase db, int type1, List<String> pkgList) {
        String table = "";
        switch (type1) {
            case 1:
                table = RuleDbConfig.TABLE_CACHE;
                break;
            case 2:
                table = RuleDbConfig.TABLE_JUNK;
                break;
            case 4:
                table = RuleDbConfig.TABLE_APK;
                break;
            case 8:
                table = RuleDbConfig.TABLE_RESIDUAL;
                break;
            default:
                Log.e(TAG, "getRules type1 error!");
                break;
        }
        return RuleDao.getRules(db, table, pkgList);
    }

    public static Map<Integer, String> getTexts(SQLiteDatabase db, Set<Integer> type2List) {
        return TextDao.getTexts(db, type2List);
    }

    public static List<Version> getVersions(SQLiteDatabase db, List<String> pkgList, int type1) {
        return VersionDao.getVersions(db, pkgList, type1);
    }

    public static boolean updateApkRules(SQLiteDatabase db, List<Rule> rules, Version version) {
        // A null pkgList makes the diff cover every stored apk row, so any row with no match in
        // rules is deleted.
        Pair<List<Long>, List<Rule>> diff = RuleDao.diff(db, RuleDbConfig.TABLE_APK, null, rules);
        db.beginTransaction();
        boolean success;
        try {
            RuleDao.updateIdRules(db, RuleDbConfig.TABLE_APK, diff.second, diff.first);
            VersionDao.updateVersion(db, version);
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "update error:" + e.getMessage());
            success = false;
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise the
            // rule and version writes are undone together.
            db.endTransaction();
        }
        return success;
    }

    /**
     * Only rows whose pkg is in pkgList are compared, so rows of other packages stay untouched.
     * Versions and texts are written as reduced by VersionDao.diffByPkgAndType1 and
     * TextDao.diffByType2.
     */
    public static boolean updatePkgRules(SQLiteDatabase db, String table, int type1, List<String> pkgList, List<Rule> rules, List<Version> versions, List<Text> texts) {
        Pair<List<Long>, List<Rule>> diff = RuleDao.diff(db, table, pkgList, rules);
        List<Version> versionList = VersionDao.diffByPkgAndType1(db, versions, type1);
        List<Text> textList = TextDao.diffByType2(db, texts);
        db.beginTransaction();
        boolean success;
        try {
            RuleDao.updateIdRules(db, table, diff.second, diff.first);
            VersionDao.updateVersions(db, versionList);
            TextDao.updateTexts(db, textList);
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "update error:" + e.getMessage());
            success = false;
        } finally {
            db.endTransaction();
        }
        return success;
    }

    /**
     * Like updateApkRules it diffs the whole residual table with no pkg filter, and it also writes
     * the reduced text list in the same transaction.
     */
    public static boolean updateResidualRules(SQLiteDatabase db, List<Rule> rules, Version version, List<Text> texts) {
        Pair<List<Long>, List<Rule>> diff = RuleDao.diff(db, RuleDbConfig.TABLE_RESIDUAL, null, rules);
        List<Text> textList = TextDao.diffByType2(db, texts);
        db.beginTransaction();
        boolean success;
        try {
            RuleDao.updateIdRules(db, RuleDbConfig.TABLE_RESIDUAL, diff.second, diff.first);
            VersionDao.updateVersion(db, version);
            TextDao.updateTexts(db, textList);
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "update error:" + e.getMessage());
            success = false;
        } finally {
            db.endTransaction();
        }
        return success;
    }
}
