package com.alterel.privacy.browser;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alterel.privacy.cleaner.BrowserCleaner;
import com.alterel.privacy.scanitem.BrowserItem;

import app.util2.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Finds the browsers that keep their history in their own files rather than in the system
 * browser's provider (those BrowserDataCleaner clears by package): one item per such browser that
 * is installed, is not the system browser, and whose data folder this app can read.
 */
public class BrowserDataScanner {
    private static final String[] PACKAGES = {"com.opera.mini.android", "com.oupeng.mini.android",
            "com.opera.browser", "com.oupeng.browser", "com.android.chrome", "com.UCMobile",
            "com.tencent.mtt"};

    public ArrayList<BrowserItem> scan(Context context) {
        ArrayList<BrowserItem> items = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String pkg : PACKAGES) {
            if (BrowserCleaner.isSystemBrowserPackage(context, pkg)) {
                continue;
            }
            ApplicationInfo info;
            try {
                info = pm.getApplicationInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (info.dataDir == null || !new File(info.dataDir).canRead()) {
                continue;
            }
            BrowserItem item = new BrowserItem();
            item.setPackageName(pkg);
            item.setTitle(String.valueOf(pm.getApplicationLabel(info)));
            item.setPath(info.dataDir);
            item.setSize(CommonUtils.getPathSize(info.dataDir));
            item.setChecked(true);
            items.add(item);
        }
        return items;
    }

    public static boolean isSupportedBrowser(Context context, String packageName) {
        return Arrays.asList(PACKAGES).contains(packageName);
    }
}
