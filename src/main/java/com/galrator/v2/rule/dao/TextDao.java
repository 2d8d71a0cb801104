/*
 * Static reads and writes on the type_txt table. diffByType2 returns the given texts that have no
 * equal stored row. getTexts maps each requested t2 to its text in the current language, and
 * updateTexts writes rows with replace. Queries filter on t2 with a selection from Util.makeIN and
 * the values passed as string arguments. Read errors are logged and whatever was gathered so far
 * is returned.
 */
package com.galrator.v2.rule.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import com.galrator.language.LanguageManager;
import com.galrator.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TextDao {

    private static final String TAG = "TextDao";

    /**
     * A null or empty list gives a null selection and null arguments, and SQLiteDatabase.query
     * then has no WHERE clause. For example, [5, 7] gives the arguments {"5", "7"} for a two-value
     * makeIN selection.
     */
    private static Pair<String, String[]> makeType2Params(List<Integer> t2Array) {
        if (Util.isEmptyList(t2Array)) {
            return new Pair<>((String) null, (String[]) null);
        }
        String selection = Util.makeIN("t2", t2Array.size());
        String[] args = new String[t2Array.size()];
        for (int i = 0, n = args.length; i < n; i++) {
            args[i] = String.valueOf(t2Array.get(i));
        }
        return new Pair<>(selection, args);
    }

    /**
     * Same as the list version, and the arguments follow the set's iteration order, which an IN
     * test does not depend on.
     */
    private static Pair<String, String[]> makeType2Params(Set<Integer> t2Array) {
        if (Util.isEmptySet(t2Array)) {
            return new Pair<>((String) null, (String[]) null);
        }
        String selection = Util.makeIN("t2", t2Array.size());
        String[] args = new String[t2Array.size()];
        int i = 0;
        for (Integer t2 : t2Array) {
            args[i] = String.valueOf(t2);
            i++;
        }
        return new Pair<>(selection, args);
    }

    private TextDao() {
    }

    /**
     * Starts with every non-null input in a set and removes each stored row that is equal in all
     * fields. For example, inputs A(t2=1) and B(t2=2), where the stored t2=1 row matches A, return
     * only B. Duplicates collapse, the order is not the input order, and if the query fails every
     * input is returned.
     */
    public static List<Text> diffByType2(SQLiteDatabase rdb, List<Text> textArray) {
        if (Util.isEmptyList(textArray)) {
            return Collections.emptyList();
        }
        Set<Text> diff = new HashSet<>(textArray.size(), 1.0f);
        Set<Integer> t2Set = new HashSet<>(textArray.size());
        for (Text text : textArray) {
            if (text == null) {
                continue;
            }
            diff.add(text);
            t2Set.add(text.getType2());
        }
        List<Integer> t2Array = new ArrayList<>(t2Set);
        try {
            String[] columns = getColumns();
            Pair<String, String[]> params = makeType2Params(t2Array);
            Cursor cursor = rdb.query("type_txt", columns, params.first, params.second, null, null, null);
            TextIndex index = TextIndex.newInstance(cursor, columns);
            while (cursor.moveToNext()) {
                // A row that fails to read is logged and skipped, so the scan goes on with the
                // next row.
                try {
                    Text text = Text.fromCursor(cursor, index);
                    diff.remove(text);
                } catch (Exception e) {
                    Log.e(TAG, "diff cursor error:" + e.getMessage());
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "diff error:" + e.getMessage());
        }
        return new ArrayList<>(diff);
    }

    private static String[] getColumns() {
        return new String[]{"t2", "en", "zh_CN"};
    }

    /**
     * A null or empty set returns Collections.emptyMap(), which cannot be modified. The language
     * tag is read once, so every row in one call uses the same column.
     */
    public static Map<Integer, String> getTexts(SQLiteDatabase rdb, Set<Integer> t2Array) {
        if (Util.isEmptySet(t2Array)) {
            return Collections.emptyMap();
        }
        String languageTag = LanguageManager.getLanguageTag();
        Map<Integer, String> textMap = new HashMap<>(t2Array.size());
        try {
            String[] columns = getColumns();
            Pair<String, String[]> params = makeType2Params(t2Array);
            Cursor cursor = rdb.query("type_txt", columns, params.first, params.second, null, null, null);
            TextIndex index = TextIndex.newInstance(cursor, columns);
            while (cursor.moveToNext()) {
                try {
                    Pair<Integer, String> textPair = Text.fromCursor(cursor, index, languageTag);
                    if (textPair != null) {
                        textMap.put(textPair.first, textPair.second);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "diff cursor error:" + e.getMessage());
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "diff error:" + e.getMessage());
        }
        return textMap;
    }

    /**
     * Runs no transaction of its own. replace removes any row with the same t2 before inserting,
     * and null entries are skipped.
     */
    public static void updateTexts(SQLiteDatabase rdb, List<Text> texts) {
        if (Util.isEmptyList(texts)) {
            return;
        }
        for (Text text : texts) {
            if (text != null) {
                rdb.replace("type_txt", null, text.convert());
            }
        }
    }

}
