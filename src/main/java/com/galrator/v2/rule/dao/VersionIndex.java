/*
 * Looks up the positions of the pkg, t1 and v columns in a Cursor once, so Version.fromCursor can
 * read every row without searching again. The projection array becomes a set that
 * Util.getColumnIndex takes along with each column name.
 */
package com.galrator.v2.rule.dao;

import android.database.Cursor;

import com.galrator.utils.Util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VersionIndex {

    public final int pkgIndex;
    public final int type1Index;
    public final int versionIndex;

    private VersionIndex(Cursor c, Set<String> columns) {
        pkgIndex = Util.getColumnIndex(c, columns, "pkg");
        type1Index = Util.getColumnIndex(c, columns, "t1");
        versionIndex = Util.getColumnIndex(c, columns, "v");
    }

    public static VersionIndex newInstance(Cursor c, String[] projection) {
        if (projection != null && projection.length > 0) {
            Set<String> columns = new HashSet<>(projection.length, 1f);
            columns.addAll(Arrays.asList(projection));
            return new VersionIndex(c, columns);
        } else {
            // A null or empty projection passes an empty set instead of null.
            return new VersionIndex(c, Collections.<String>emptySet());
        }
    }
}
