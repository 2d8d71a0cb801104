/*
 * Finds once per query the cursor positions of the t2, en, zh_CN and multi columns, so
 * Text.fromCursor can read by position and skip any column whose index is negative.
 */
package com.galrator.v2.rule.dao;

import android.database.Cursor;

import com.galrator.utils.Util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TextIndex {
    public final int type2Index;
    public final int enIndex;
    public final int zh_CNIndex;
    public final int multiIndex;

    private TextIndex(Cursor cursor, Set<String> keys) {
        type2Index = Util.getColumnIndex(cursor, keys, "t2");
        enIndex = Util.getColumnIndex(cursor, keys, "en");
        zh_CNIndex = Util.getColumnIndex(cursor, keys, "zh_CN");
        multiIndex = Util.getColumnIndex(cursor, keys, "multi");
    }

    /**
     * A null or empty array gives an empty key set. Otherwise the set is sized to the array with
     * load factor 1.0, so the names fit without a resize.
     */
    public static TextIndex newInstance(Cursor cursor, String[] columnArray) {
        if (columnArray == null || columnArray.length <= 0) {
            return new TextIndex(cursor, Collections.<String>emptySet());
        }
        Set<String> keys = new HashSet<>(columnArray.length, 1.0f);
        keys.addAll(Arrays.asList(columnArray));
        return new TextIndex(cursor, keys);
    }
}
