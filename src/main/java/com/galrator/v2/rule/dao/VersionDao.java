/*
 * Reads and writes the pkg_version table for a list of packages under one t1 value. Both query
 * methods build the same WHERE clause through makePkgAndType1Params, resolve column positions once
 * through VersionIndex, and turn each row into a Version. Per-row errors are logged and skipped,
 * and a failed query is logged, so callers always get a list back. Writes go row by row through
 * db.replace.
 */
package com.galrator.v2.rule.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.galrator.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VersionDao {

    private static final String TAG = "VersionDao";

    private VersionDao() {
    }

    /**
     * Returns the input versions that have no stored row with the same package, type and version.
     * Example: input a:3 and b:5, table holds a:3 and b:4, result is [b:5]. Nulls are skipped,
     * duplicates collapse, and output order follows the HashSet, not the input.
     */
    public static List<Version> diffByPkgAndType1(SQLiteDatabase db, List<Version> versions, int type1) {
        if (Util.isEmptyList(versions)) {
            return Collections.emptyList();
        }

        // Sizing with load factor 1 lets the set hold versions.size() entries without rehashing.
        Set<Version> set = new HashSet<>(versions.size(), 1f);
        Set<String> pkgSet = new HashSet<>(versions.size());
        for (Version version : versions) {
            if (version == null) {
                continue;
            }
            set.add(version);
            if (!TextUtils.isEmpty(version.getPkg())) {
                pkgSet.add(version.getPkg());
            }
        }

        ArrayList<String> pkgList = new ArrayList<>(pkgSet);
        Cursor c = null;
        try {
            String[] columns = new String[]{"pkg", "v"};
            Pair<String, String[]> p = makePkgAndType1Params(pkgList, type1);
            c = db.query("pkg_version", columns, p.first, p.second, null, null, null);
            VersionIndex index = VersionIndex.newInstance(c, columns);

            while (c.moveToNext()) {
                try {
                    Version temp = Version.fromCursor(c, index);
                    temp.setType1(type1);
                    // Works because equals ignores the generated flag and type1 was just set to
                    // match the inputs.
                    set.remove(temp);
                } catch (Exception e) {
                    Log.e(TAG, "diff cursor error:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "diff error:" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return new ArrayList<>(set);
    }

    /**
     * Returns one Version per stored row, plus a generated version-0 entry for each requested
     * package with no row. Example: pkgList [a, b], table holds a with v 3, result is [a:3, b:0
     * generated].
     */
    public static List<Version> getVersions(SQLiteDatabase db, List<String> pkgList, int type1) {
        Util.trim(pkgList);
        if (pkgList == null || pkgList.isEmpty()) {
            return Collections.emptyList();
        }

        List<Version> list = new ArrayList<>();
        Set<String> set = new HashSet<>(pkgList);

        Cursor c = null;
        try {
            String[] columns = new String[]{"pkg", "v"};
            Pair<String, String[]> p = makePkgAndType1Params(pkgList, type1);
            c = db.query("pkg_version", columns, p.first, p.second, null, null, null);
            final VersionIndex index = VersionIndex.newInstance(c, columns);
            while (c.moveToNext()) {
                try {
                    Version version = Version.fromCursor(c, index);
                    version.setType1(type1);
                    list.add(version);
                    // Whatever is left in set after the loop has no stored row. After a query
                    // error, that is every package.
                    set.remove(version.getPkg());
                } catch (Exception e) {
                    Log.e(TAG, "getVersions cursor error:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getVersions error:" + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Generated entries come after all stored rows in the result.
        for (String pkg : set) {
            list.add(Version.generate(pkg, type1));
        }
        return list;
    }

    /**
     * Returns the selection and its arguments as a pair. An empty list gives (null, null), which
     * means the query has no WHERE clause.
     */
    private static Pair<String, String[]> makePkgAndType1Params(List<String> pkgList, int type1) {
        if (Util.isEmptyList(pkgList)) {
            return new Pair<>(null, null);
        }
        StringBuilder selection = new StringBuilder();
        selection.append("t1").append(" = ? AND ").append(Util.makeIN("pkg", pkgList.size()));
        // The type1 value fills the first placeholder and the packages follow in list order.
        // Example: type1 2 and [a, b] give ["2", "a", "b"].
        String[] selectionArgs = new String[1 + pkgList.size()];
        selectionArgs[0] = String.valueOf(type1);
        for (int index = 1; index < selectionArgs.length; index++) {
            selectionArgs[index] = pkgList.get(index - 1);
        }
        return new Pair<>(selection.toString(), selectionArgs);
    }

    /**
     * A null version is ignored. db.replace inserts the row or replaces the one it conflicts with.
     */
    public static void updateVersion(SQLiteDatabase db, Version version) {
        if (version == null) {
            return;
        }
        db.replace("pkg_version", null, version.convert());
    }

    /**
     * Each version is written by its own replace call, and no transaction is opened here.
     */
    public static void updateVersions(SQLiteDatabase db, List<Version> versionList) {
        if (Util.isEmptyList(versionList)) {
            return;
        }
        for (Version version : versionList) {
            updateVersion(db, version);
        }
    }
}
