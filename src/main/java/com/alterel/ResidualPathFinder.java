/*
 * Looks up leftover file paths for a package by running a default ResidualScanner scan, then
 * copies its results into an array.
 */
package com.alterel;

import android.content.Context;

import com.alterel.cache.ResidualScanner;

public class ResidualPathFinder {

    public static String[] findFilePaths(String pkgName, Context ctx,
            boolean deepScan) {
        // A null, empty or whitespace-only package name returns null without scanning.
        if (pkgName == null || pkgName.trim().length() == 0) {
            return null;
        }

        ResidualScanner scanner = new ResidualScanner(pkgName, ctx);
        scanner.setDeepScan(deepScan);
        scanner.startDefaultScan();

        // Returns null rather than an empty array when the scan found nothing. Callers must check
        // for null before reading length.
        if (scanner.foundPaths != null && scanner.foundPaths.size() > 0) {
            return (String[]) scanner.foundPaths.toArray(new String[scanner.foundPaths
                    .size()]);
        }
        return null;
    }

}
