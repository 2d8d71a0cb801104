package com.alterel;

import android.content.Context;

import com.alterel.cache.CacheScanner;

public class ResidualPathHelper {

    /**
     * Returns the residual file paths of a package, or null if there are none.
     *
     * @param pkg package name
     * @param ctx application context
     * @param canDel mode flag handed to the scanner
     */
    public static String[] getResidualPaths(String pkg, Context ctx, boolean canDel) {
        if (pkg == null || pkg.trim().length() == 0) {
            return null;
        }
        final CacheScanner cs = new CacheScanner(pkg, ctx);
        cs.setIncludeOthers(canDel);
        cs.scanAll();
        String[] list = cs.paths != null && cs.paths.size() > 0
                ? (String[]) cs.paths.toArray(new String[cs.paths.size()]) : null;
        return list;
    }
}
