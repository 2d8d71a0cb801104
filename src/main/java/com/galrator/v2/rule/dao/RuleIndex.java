/*
 * Finds once per query the cursor position of each rule column, so rows can then be read by
 * position. newInstance turns the requested column names into a set, and the constructor asks
 * Util.getColumnIndex for each of ten fixed names with that cursor and set.
 */
package com.galrator.v2.rule.dao;

import android.database.Cursor;

import com.galrator.utils.Util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The ten index fields are final and fixed when the object is built, so a new instance is needed
 * for each cursor.
 */
public class RuleIndex {

    public final int ruleIdIndex;
    public final int type2Index;
    public final int levelIndex;
    public final int pathDIndex;
    public final int pathDTypeIndex;
    public final int pathFIndex;
    public final int pathFTypeIndex;
    public final int dirIndex;
    public final int extraIndex;
    public final int pkgIndex;

    private RuleIndex(Cursor cursor, Set<String> keys) {
        ruleIdIndex = Util.getColumnIndex(cursor, keys, "r_id");
        type2Index = Util.getColumnIndex(cursor, keys, "t2");
        levelIndex = Util.getColumnIndex(cursor, keys, "level");
        pathDIndex = Util.getColumnIndex(cursor, keys, "path_d");
        pathDTypeIndex = Util.getColumnIndex(cursor, keys, "path_d_type");
        pathFIndex = Util.getColumnIndex(cursor, keys, "path_f");
        pathFTypeIndex = Util.getColumnIndex(cursor, keys, "path_f_type");
        dirIndex = Util.getColumnIndex(cursor, keys, "dir");
        extraIndex = Util.getColumnIndex(cursor, keys, "extra");
        pkgIndex = Util.getColumnIndex(cursor, keys, "pkg");
    }

    /**
     * A null or empty array gives an empty key set. Otherwise the set is sized to the array with
     * load factor 1.0, so, for example, ten names fit without a resize.
     */
    public static RuleIndex newInstance(Cursor cursor, String[] columnArray) {
        if (columnArray == null || columnArray.length <= 0) {
            return new RuleIndex(cursor, Collections.<String>emptySet());
        }
        Set<String> keys = new HashSet<>(columnArray.length, 1.0f);
        keys.addAll(Arrays.asList(columnArray));
        return new RuleIndex(cursor, keys);
    }
}
