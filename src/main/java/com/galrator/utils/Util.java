/*
 * Static helpers that build SQL IN placeholders, check cursor columns, query installed packages
 * and network state, and test or clean collections. Package and network queries read the shared
 * Context, and a missing Context or a failing system call gives an empty list or false.
 */
package com.galrator.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.galrator.common.GalraTorContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Util {
    public static String makeIN(String column, int argsSize) {
        return makeIN(column, argsSize, true);
    }

    public static String makeIN(String column, int argsSize, boolean in) {
        // For example ("id", 3) yields "id IN (?,?,?)" and with in false yields "id NOT IN
        // (?,?,?)"; an empty column or an argsSize of 0 or less returns null.
        if (!TextUtils.isEmpty(column) && argsSize > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(column);
            if (in) {
                builder.append(" IN (");
            } else {
                builder.append(" NOT IN (");
            }
            for (int i = 0; i < argsSize; i++) {

                builder.append("?");

                // Each placeholder except the last is followed by a comma; the last one closes the
                // parenthesis.
                if (i < argsSize - 1) {
                    builder.append(",");
                } else {
                    builder.append(")");
                }

            }

            return builder.toString();
        }

        return null;

    }

    private Util() {
    }

    public static int getColumnIndex(Cursor c, Set<String> columns, String key) {
        // The caller's set of known columns is checked before the cursor, so a key absent from the
        // set gives -1 without asking the cursor.
        if (columns == null || !columns.contains(key) || c == null) {
            return -1;
        }
        return c.getColumnIndex(key);
    }

    public static List<String> getInstalledPackageList() {

        Context context = GalraTorContext.getContext();
        if (null != context) {
            try {
                PackageManager pm = context.getPackageManager();
                // Flags of 0 request basic package info only.
                List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
                List<String> installedPks = new ArrayList<String>(packageInfos.size());
                for (PackageInfo info : packageInfos) {
                    // Null entries and blank names are skipped, so the list may be shorter than
                    // the system result.
                    if (info != null && !TextUtils.isEmpty(info.packageName)) {
                        installedPks.add(info.packageName);
                    }
                }
                return installedPks;
            } catch (Exception e) {
                Log.e("Util", "getInstalledPackageList error:" + e.getMessage());
            }
        }

        return Collections.emptyList();

    }

    public static boolean isAppInstalled(final String packageName) {
        boolean less = false;
        Context context = GalraTorContext.getContext();
        if (!TextUtils.isEmpty(packageName) && context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                // An unknown package makes getPackageInfo throw NameNotFoundException, which the
                // catch turns into false.
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                if (info != null) {
                    less = true;
                }
            } catch (Exception ex) {

            }
        }
        return less;
    }

    public static boolean isEmptyJson(JSONObject jo) {
        return jo == null || jo.length() == 0;
    }

    public static <T> boolean isEmptyList(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static <K, V> boolean isEmptyMap(Map<K, V> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmptySet(Set<T> set) {
        return set == null || set.isEmpty();
    }

    public static boolean isNetConnected() {
        boolean connected = false;
        try {
            // A null Context causes a NullPointerException here, which the catch turns into false.
            ConnectivityManager mConnectivityManager = (ConnectivityManager) GalraTorContext.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                connected = true;
            }
        } catch (Exception e) {

        }
        return connected;
    }

    /**
     * Removes null elements and empty Strings in place through the iterator, and keeps elements of
     * other types unchanged. The list must support Iterator.remove; otherwise the exception
     * propagates to the caller.
     */
    public static <T> void trim(List< T> list) {
        if (!isEmptyList(list)) {
            Iterator<T> it = list.iterator();
            while (it.hasNext()) {
                T e = it.next();
                if (e == null) {
                    it.remove();
                    continue;
                }
                if (e instanceof String) {
                    if (((String) e).length() == 0) {
                        it.remove();
                        continue;
                    }
                }
            }
        }

    }
}
