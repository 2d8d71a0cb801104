/*
 * Searches the media store for apk files and parses each one until its package name matches a
 * requested package. hasPackage drives the scan. getFileSize and getAppName then report values
 * stored along the way, so they only mean something after a call.
 */
package com.miui.optimizecenter.scan3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.IoUtils;

import java.io.File;

public class ApkScanner2 {

    private Context context;

    private long fileSize;

    private String appName;

    public ApkScanner2(Context context) {
        this.context = context;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * Looks through the apk files known to the media store for one that belongs to the given package.
     */
    public boolean hasPackage(String pkg) {
        Cursor cursor = null;
        boolean result = false;
        try {
            // Only rows from the external files collection whose path ends in .apk are returned. A
            // null cursor means there is nothing to check, and the method returns false.
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_data"}, "_data LIKE \'%.apk\'", (String[]) null, (String) null);
            if (cursor == null) {
                return false;
            }
            PackageManager pm = context.getPackageManager();
            while (true) {
                if (cursor.moveToNext()) {
                    File apk = new File(cursor.getString(0));
                    if (apk.exists()) {
                        // fileSize is written for every existing file, but appName only for files
                        // that parse. After a match both describe the matching apk; after no match
                        // they hold values from the last files visited.
                        fileSize = apk.length();
                        PackageInfo info = null;
                        // Parsing runs under the shared AndroidUtils lock. A parse exception is
                        // swallowed, which leaves info null, so that file is skipped.
                        synchronized (AndroidUtils.getLock()) {
                            try {
                                info = AndroidUtils.getArchivePackageInfo(context, apk.getAbsolutePath());
                                if (info != null) {
                                    appName = String.valueOf(info.applicationInfo.loadLabel(pm));
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (info != null) {
                            Log.i("ApkChecker", "check: " + info.packageName);
                            if (TextUtils.equals(pkg, info.packageName)) {
                                result = true;
                                break;
                            }
                        } else {
                            continue;
                        }
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e2) {
            Log.i("ApkChecker", "check: " + e2.toString());
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return result;
    }
}
