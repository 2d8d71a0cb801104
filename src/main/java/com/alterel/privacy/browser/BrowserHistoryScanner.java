package com.alterel.privacy.browser;

import android.content.Context;

import com.miui.optimizecenter.util.FileUtils2;

/**
 * Clears the data of the browsers that keep their history in their own files (the paths
 * BrowserDataScanner finds): the files at the path are deleted.
 */
public class BrowserHistoryScanner {

    public static void clearBrowserFile(String path) {
        FileUtils2.deleteRecursively(path);
    }

    public static void clearOperaMiniHistory(Context context, boolean oupeng, String path) {
        clearBrowserFile(path);
    }

    public static void clearOperaHistory(String path) {
        clearBrowserFile(path);
    }

    public static void clearChromeHistory(Context context, String path) {
        clearBrowserFile(path);
    }

    public static void clearQQBrowserHistory(Context context, String path) {
        clearBrowserFile(path);
    }
}
