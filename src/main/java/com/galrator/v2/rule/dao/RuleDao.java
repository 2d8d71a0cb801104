/*
 * Reads, compares and writes rule rows in a named rule table. getRules and diff both choose
 * columns with getColumns, build a pkg filter with makePkgParams, query, and turn each row into a
 * Rule via Rule.fromCursor. diff works out which stored ids to delete and which new rules to
 * write, and updateIdRules applies that pair by deleting first and replacing after. A failure on a
 * single row is logged and that row skipped; a failing query is logged and yields the rules
 * gathered so far.
 */
package com.galrator.v2.rule.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import com.galrator.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuleDao {
    private static final String TAG = "RuleDao";

    public static List<Rule> getRules(SQLiteDatabase db, String table) {
        return getRules(db, table, null);
    }

    /**
     * The residual table gets its pkg filter built with isIN false, every other table with true. A
     * null or empty pkgList gives a null selection, so the query returns every row of the table.
     */
    public static List<Rule> getRules(SQLiteDatabase db, String table, List<String> pkgList) {
        List<Rule> rules = new ArrayList<>();
        try {
            String[] columns = getColumns(table);
            Pair<String, String[]> pair = makePkgParams(pkgList, !RuleDbConfig.TABLE_RESIDUAL.equals(table));
            Cursor cursor = db.query(table, columns, pair.first, pair.second, null, null, null);
            RuleIndex index = RuleIndex.newInstance(cursor, columns);
            while (cursor.moveToNext()) {
                try {
                    rules.add(Rule.fromCursor(cursor, index));
                } catch (Exception e) {
                    Log.e(TAG, "getRules cursor error:" + e.getMessage());
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "getRules error:" + e.getMessage());
        }
        return rules;
    }

    private RuleDao() {
    }

    private static void deleteRulesByIdList(SQLiteDatabase db, String table, List<Long> removeList) {
        Pair<String, String[]> pair = makeIdParams(removeList);
        // The null check matters: db.delete with a null where clause would remove every row in the
        // table.
        if (pair.first != null && pair.second != null) {
            db.delete(table, pair.first, pair.second);
        }
    }

    /**
     * Example: stored ids 1, 2, 3; newList holds an identical rule 1 and a changed rule 2. Row 1
     * is removed from ruleSet as unchanged, row 2 is spared because its id is in idSet, and row 3
     * is queued for deletion, giving delete [3] and insert [changed 2]. Duplicate equal rules in
     * newList collapse to one, and null entries are skipped.
     */
    public static Pair<List<Long>, List<Rule>> diff(SQLiteDatabase db, String table, List<String> pkgList, List<Rule> newList) {
        Set<Rule> ruleSet;
        Set<Long> idSet;
        if (Util.isEmptyList(newList)) {
            ruleSet = new HashSet<>();
            idSet = new HashSet<>();
        } else {
            // Capacity equal to the list size with load factor 1 lets each set take every rule
            // without resizing.
            ruleSet = new HashSet<>(newList.size(), 1.0f);
            idSet = new HashSet<>(newList.size(), 1.0f);
            for (Rule rule : newList) {
                if (rule == null) {
                    continue;
                }
                ruleSet.add(rule);
                idSet.add(rule.getRuleId());
            }
        }
        List<Long> deleteList = new ArrayList<>();
        try {
            String[] columns = getColumns(table);
            // Unlike getRules, the filter is always built with isIN true, whatever the table.
            Pair<String, String[]> pair = makePkgParams(pkgList, true);
            Cursor cursor = db.query(table, columns, pair.first, pair.second, null, null, null);
            RuleIndex index = RuleIndex.newInstance(cursor, columns);
            while (cursor.moveToNext()) {
                try {
                    Rule rule = Rule.fromCursor(cursor, index);
                    // remove both detects an unchanged row and takes it out of the insert list;
                    // the id check keeps a row whose content changed out of the delete list, so it
                    // is replaced instead.
                    if (ruleSet.remove(rule) || idSet.contains(rule.getRuleId())) {
                        continue;
                    }
                    deleteList.add(rule.getRuleId());
                } catch (Exception e) {
                    Log.e(TAG, "diff cursor error:" + e.getMessage());
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "diff error:" + e.getMessage());
        }
        // What remains in ruleSet has no identical stored row, so it must be written.
        List<Rule> insertList = new ArrayList<>(ruleSet);
        return new Pair<>(deleteList, insertList);
    }

    /**
     * The apk table is read with seven columns, without type2, level and pkg; every other table
     * with all ten.
     */
    private static String[] getColumns(String table) {
        String[] columns;
        if (RuleDbConfig.TABLE_APK.equals(table)) {
            columns = new String[]{RuleDbConfig.COLUMN_RULE_ID,
                    RuleDbConfig.COLUMN_PATH_D, RuleDbConfig.COLUMN_PATH_D_TYPE,
                    RuleDbConfig.COLUMN_PATH_F, RuleDbConfig.COLUMN_PATH_F_TYPE,
                    RuleDbConfig.COLUMN_DIR, RuleDbConfig.COLUMN_EXTRA};
        } else {
            columns = new String[]{RuleDbConfig.COLUMN_RULE_ID, RuleDbConfig.COLUMN_TYPE2,
                    RuleDbConfig.COLUMN_LEVEL, RuleDbConfig.COLUMN_PATH_D, RuleDbConfig.COLUMN_PATH_D_TYPE,
                    RuleDbConfig.COLUMN_PATH_F, RuleDbConfig.COLUMN_PATH_F_TYPE,
                    RuleDbConfig.COLUMN_DIR, RuleDbConfig.COLUMN_EXTRA, RuleDbConfig.COLUMN_PKG};
        }
        return columns;
    }

    /**
     * Null rules are skipped; each other rule goes through db.replace, which replaces a row that
     * conflicts on a unique constraint instead of failing.
     */
    private static void insertOrUpdateRules(SQLiteDatabase db, String table, List<Rule> insertList) {
        if (!Util.isEmptyList(insertList)) {
            for (Rule rule : insertList) {
                if (rule == null) {
                    continue;
                }
                ContentValues values = rule.convert(table);
                db.replace(table, null, values);
            }
        }
    }

    /**
     * A list that is empty after Util.trim gives a null pair, which deleteRulesByIdList treats as
     * nothing to delete. Otherwise the clause comes from Util.makeIN for list.size() values and
     * the ids become string arguments, e.g. ids 3 and 7 give {"3", "7"}.
     */
    private static Pair<String, String[]> makeIdParams(List<Long> list) {
        Util.trim(list);
        if (Util.isEmptyList(list)) {
            return new Pair<>(null, null);
        } else {
            String where = Util.makeIN(RuleDbConfig.COLUMN_RULE_ID, list.size());
            String[] params = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                params[i] = String.valueOf(list.get(i));
            }
            return new Pair<>(where, params);
        }
    }

    /**
     * Same null-pair rule as makeIdParams; the callers pass a null pair straight to query, which
     * then reads the whole table.
     */
    private static Pair<String, String[]> makePkgParams(List<String> pkgList, boolean isIN) {
        Util.trim(pkgList);
        if (Util.isEmptyList(pkgList)) {
            return new Pair<>(null, null);
        } else {
            String where = Util.makeIN(RuleDbConfig.COLUMN_PKG, pkgList.size(), isIN);
            String[] params = pkgList.toArray(new String[0]);
            return new Pair<>(where, params);
        }
    }

    /**
     * Deletion runs before replacement; the callers in RuleDbOpHelper wrap this call in one
     * transaction together with their version and text writes.
     */
    public static void updateIdRules(SQLiteDatabase db, String table, List<Rule> insertList, List<Long> removeList) {
        deleteRulesByIdList(db, table, removeList);
        insertOrUpdateRules(db, table, insertList);
    }
}
