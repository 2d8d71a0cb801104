/*
 * Scans for a device browser's visited history and search history, plus further browser items from
 * BrowserDataScanner, and deletes the ones left checked. A scan runs onStart, scanBrowser,
 * optionally scanOtherItems, then onFinish, and each BrowserItem it finds goes into the shared
 * items list, which is guarded by synchronizing on the list itself. The browser is picked from a
 * fixed package list, with Chrome dropped when the region check fails. The first installed system
 * app is cached in static fields together with its history URI and package. clean() deletes
 * checked items on one new thread each through BrowserItemCleanTask, while removeItem() deletes a
 * single item on the caller's thread.
 */
package com.alterel.privacy.cleaner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alterel.common.AppLog;
import com.alterel.base.config.FeatureSwitch;
import com.alterel.cache2.NetworkGate;
import com.alterel.common.util.pkg.PackageInfoUtils;
import com.alterel.e.browser.BrowserUris;
import com.alterel.privacy.browser.BrowserDataScanner;
import com.alterel.privacy.browser.BrowserHistoryCleaner;
import com.alterel.privacy.browser.BrowserDataCleaner;
import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.cleaner.mode.ItemCounter;
import com.alterel.privacy.scanitem.BrowserItem;
import com.alterel.sdk.R;
import com.miui.optimizecenter.util.PackageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BrowserCleaner extends AbstractCleaner implements ItemCounter {
    public static final String STOCK_BROWSER_PACKAGE = "com.android.browser";
    public static final String GOOGLE_BROWSER_PACKAGE = "com.google.android.browser";
    public static final String CHROME_PACKAGE = "com.android.chrome";
    public static final String SAMSUNG_BROWSER_PACKAGE = "com.sec.android.app.sbrowser";
    public static final String HTC_BROWSER_PACKAGE = "com.htc.sense.browser";
    public static final String ASUS_BROWSER_PACKAGE = "com.asus.browser";
    public static final int SCAN_TYPE_ALL = 1;
    public static final int SCAN_TYPE_HISTORY = 2;
    public static final int SCAN_TYPE_SEARCH = 3;
    /**
     * The order sets priority: getSystemBrowserPackage and findBrowserPackage take the first
     * match, so the stock browser beats Samsung, which beats the Google browser, and so on down
     * the list.
     */
    private static final String[] ALL_BROWSER_PACKAGES = {STOCK_BROWSER_PACKAGE,
            SAMSUNG_BROWSER_PACKAGE, GOOGLE_BROWSER_PACKAGE, CHROME_PACKAGE, HTC_BROWSER_PACKAGE,
            ASUS_BROWSER_PACKAGE};
    /**
     * Same order without Chrome; used whenever isScanAllowedInRegion returns false, which includes
     * a null context.
     */
    private static final String[] NON_CHROME_BROWSER_PACKAGES = {STOCK_BROWSER_PACKAGE,
            SAMSUNG_BROWSER_PACKAGE, GOOGLE_BROWSER_PACKAGE, HTC_BROWSER_PACKAGE,
            ASUS_BROWSER_PACKAGE};
    /**
     * Process-wide cache of the chosen system browser; once it holds a non-empty value it is never
     * recomputed, so a later region change or install does not alter the pick.
     */
    private static String cachedBrowserPackage = null;
    private static final Uri CHROME_HISTORY_URI =
            Uri.parse("content://com.android.chrome.browser/history");
    private static final Uri DEFAULT_HISTORY_URI = BrowserUris.BOOKMARKS_URI;
    private static final Uri SAMSUNG_HISTORY_URI =
            Uri.parse("content://com.sec.android.app.sbrowser.browser/history");
    private static final Uri HTC_HISTORY_URI =
            Uri.parse("content://com.htc.sense.browser/history");
    private static final Uri ASUS_HISTORY_URI =
            Uri.parse("content://com.asus.browser/history");
    /**
     * Set in this class only by getSystemBrowserPackage: Samsung gets its own URI, HTC and ASUS
     * get theirs when their provider can be queried, and the other picks leave the default.
     */
    public static Uri historyUri = DEFAULT_HISTORY_URI;
    private static String historyPackage = STOCK_BROWSER_PACKAGE;
    /**
     * Package-private, like itemDeleter, so BrowserItemCleanTask can reach both.
     */
    Context context = null;
    private BrowserHistoryCleaner historyReader = null;
    private boolean cancelled = false;
    /**
     * Holds the BrowserItems found by the last scan; the synchronized blocks in this class lock on
     * this list itself.
     */
    private ArrayList items = new ArrayList();
    BrowserDataCleaner itemDeleter = null;
    /**
     * Stays 0 until setScanMode is called, and 0 enables neither history nor search, so scan()
     * then only reports onStart and onFinish.
     */
    private int scanMode = 0;

    public BrowserCleaner(Context context) {
        super(AbstractCleaner.CLEANER_TYPE.BROWSER_CLEANER);
        this.context = context;
        this.historyReader = new BrowserHistoryCleaner(context);
        this.itemDeleter = new BrowserDataCleaner(context);
    }

    private static String[] getBrowserPackages(Context context) {
        return isScanAllowedInRegion(context) ? ALL_BROWSER_PACKAGES : NON_CHROME_BROWSER_PACKAGES;
    }

    /**
     * Builds at most one history item (type 1) and one search item (type 2) for the chosen
     * browser, and publishes them only if no cancel arrived while the providers were being read.
     */
    private void scanBrowser(Context context) {
        ArrayList al;

        if (this.cancelled) {
            return;
        }
        // Besides the lookup, this fills the static historyUri and historyPackage through
        // isSystemBrowserPackage, so it must run before those fields are read below.
        PackageInfo browserPackageInfo = findBrowserPackage(context);
        if (browserPackageInfo == null) {
            return;
        }
        // Chrome always reads its own provider; any other browser uses the package and URI cached
        // by getSystemBrowserPackage.
        boolean isChrome = browserPackageInfo.packageName.equals(CHROME_PACKAGE);
        String browserPackage = isChrome ? CHROME_PACKAGE : historyPackage;
        Uri uri = isChrome ? CHROME_HISTORY_URI : historyUri;
        BrowserItem historyItem = null;
        // The query uses historyPackage, but the item records the package that was actually found;
        // a null or empty result yields no item.
        if (isHistoryScanEnabled() && (al = this.historyReader.getVisitedHistory(browserPackage, uri)) != null
            && al.size() > 0) {
            historyItem = new BrowserItem();
            historyItem.setPackageName(browserPackageInfo.packageName);
            historyItem.setEnabled(true);
            historyItem.setTitle(this.context.getString(R.string.browser_scan_history_desc));
            historyItem.setItems(al);
            historyItem.setType(1);
            historyItem.setChecked(true);
        }
        BrowserItem searchItem = null;
        if (isSearchScanEnabled()) {
            // Search history is fetched without a package or URI, so it does not depend on which
            // browser was chosen.
            List searchList = this.historyReader.getSearchHistory();
            if (searchList != null && searchList.size() > 0) {
                searchItem = new BrowserItem();
                searchItem.setPackageName(browserPackageInfo.packageName);
                searchItem.setTitle(this.context.getString(R.string.browser_search_history_desc));
                searchItem.setEnabled(true);
                searchItem.setItems(searchList);
                searchItem.setType(2);
                searchItem.setChecked(true);
            }
        }
        if (this.cancelled) {
            return;
        }
        synchronized (this.items) {
            if (historyItem != null) {
                this.items.add(historyItem);
                if (this.callback != null) {
                    this.callback.onItemFound(getType(), historyItem);
                }
            }
            if (searchItem != null) {
                this.items.add(searchItem);
                if (this.callback != null) {
                    this.callback.onItemFound(getType(), searchItem);
                }
            }
        }
    }

    private boolean isHistoryScanEnabled() {
        return this.scanMode == SCAN_TYPE_HISTORY || this.scanMode == 1;
    }

    private boolean isSearchScanEnabled() {
        return this.scanMode == SCAN_TYPE_SEARCH || this.scanMode == 1;
    }

    /**
     * Extra items come only when FeatureSwitch allows it; each one is reported to the callback,
     * then all are appended to items in one locked step.
     */
    private void scanOtherItems() {
        if (FeatureSwitch.isEnabled() && !this.cancelled) {
            if (this.context == null) {
                return;
            }
            BrowserDataScanner scanner = new BrowserDataScanner();
            ArrayList<BrowserItem> al = scanner.scan(this.context);
            if (al != null) {
                Iterator iterator = al.iterator();
                while (iterator.hasNext()) {
                    BrowserItem item = (BrowserItem) iterator.next();
                    if (this.callback != null && !this.cancelled) {
                        this.callback.onItemFound(getType(), item);
                    }
                }
                synchronized (this.items) {
                    this.items.addAll(al);
                }
            }
        }
    }

    /**
     * Returns the first package in priority order that is installed and equals the cached system
     * browser, or null when none qualifies; this.context is used for the lookup and the argument
     * for the system check.
     */
    public PackageInfo findBrowserPackage(Context context) {
        String[] pkgs = getBrowserPackages(context);
        int pkgCount = pkgs.length;
        PackageInfo packageInfo = null;
        for (int j = 0; j < pkgCount; j++) {
            packageInfo = PackageInfoUtils.getPackageInfo(this.context, pkgs[j]);
            if (packageInfo != null && isSystemBrowserPackage(context, packageInfo.packageName)) {
                return packageInfo;
            }
        }
        return null;
    }

    @Override
    public void cancel() {
        // Only sets a flag; scanBrowser and scanOtherItems check it between steps, so a provider
        // query that is already running still finishes.
        this.cancelled = true;
    }

    @Override
    public void scan() {
        this.items.clear();
        if (this.callback != null) {
            this.callback.onStart(getType());
        }
        scanBrowser(this.context);
        // Only modes 1 and 2 pass this check, so search-only mode (3) skips the BrowserDataScanner
        // items.
        if (isHistoryScanEnabled()) {
            scanOtherItems();
        }
        if (this.callback != null) {
            this.callback.onFinish(getType());
        }
    }

    @Override
    public void clean() {
        if (this.callback != null) {
            this.callback.onProgress(getType());
        }
        synchronized (this.items) {
            Iterator iter = this.items.iterator();
            while (iter.hasNext()) {
                BrowserItem item = (BrowserItem) iter.next();
                if (item.isChecked()) {
                    // Each checked item gets its own thread, and onItemRemoved fires right after
                    // the thread starts, before the deletion has finished; the items stay in the
                    // list.
                    new Thread(new BrowserItemCleanTask(this, item)).start();
                    if (this.callback != null) {
                        this.callback.onItemRemoved(getType(), item);
                    }
                }
            }
        }
        if (this.callback != null) {
            this.callback.onPause(getType());
        }
    }

    /**
     * Sums getSize over all items, checked or not, whereas getTotalSize counts checked items.
     */
    public int getTotalSize2() {
        int size = 0;
        synchronized (this.items) {
            Iterator it = this.items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                size += ((BrowserItem) it.next()).getSize();
            }
        }
        return size;
    }

    public static boolean isScanAllowedInRegion(Context context) {
        // A null context gives false, which leaves Chrome out of the package list; with no MCC
        // list configured the method returns true.
        if (context == null) {
            return false;
        }
        // Config holds a comma-separated MCC list whose entries are trimmed. E.g. "460, 310" with
        // device MCC 310 gives false. The cloud config that holds it (promotion_duba /
        // disable_chrome_scan_mcc, read by cloudwake/ConfigReader) is not in this build: no list.
        String disableMccString = null;
        if (disableMccString == null) {
            return true;
        }
        String[] mccList = disableMccString.split(",");
        if (mccList == null || mccList.length <= 0) {
            return true;
        }
        String mcc = NetworkGate.getMcc();
        for (String item : mccList) {
            // An entry matches only when both it and the device MCC are non-null and equal after
            // trimming, so a null device MCC never blocks the scan.
            if (!(item == null || mcc == null || !item.trim().equals(mcc))) {
                return false;
            }
        }
        return true;
    }

    // Picks the first installed system browser and caches it together with its history source.
    public static String getSystemBrowserPackage(Context context) {
        // The loop runs only while nothing is cached; if no system browser is found the cache
        // stays empty and each call searches again. Picking Chrome sets no history field, since
        // scanBrowser uses CHROME_HISTORY_URI for it.
        if (android.text.TextUtils.isEmpty(cachedBrowserPackage)) {
            for (String pkg : getBrowserPackages(context)) {
                // Installed packages that are not system apps are logged and skipped, which lets a
                // later entry in the list win.
                if (!(context == null || !PackageUtils.isPackageInstalled(context, pkg))) {
                    if (PackageUtils.isSystemApp(context, pkg)) {
                        cachedBrowserPackage = pkg;
                        if (pkg.equals(SAMSUNG_BROWSER_PACKAGE)) {
                            historyUri = SAMSUNG_HISTORY_URI;
                            historyPackage = SAMSUNG_BROWSER_PACKAGE;
                        } else if (pkg.equals(STOCK_BROWSER_PACKAGE)) {
                            historyPackage = STOCK_BROWSER_PACKAGE;
                        } else if (pkg.equals(GOOGLE_BROWSER_PACKAGE)) {
                            historyPackage = GOOGLE_BROWSER_PACKAGE;
                        } else if (pkg.equals(HTC_BROWSER_PACKAGE)) {
                            historyUri = resolveHistoryUri(context, HTC_HISTORY_URI, DEFAULT_HISTORY_URI);
                            historyPackage = HTC_BROWSER_PACKAGE;
                        } else if (pkg.equals(ASUS_BROWSER_PACKAGE)) {
                            historyUri = resolveHistoryUri(context, ASUS_HISTORY_URI, DEFAULT_HISTORY_URI);
                            historyPackage = ASUS_BROWSER_PACKAGE;
                        }
                        AppLog.log("System Browser : " + pkg);
                        // Stopping at the first system browser means the history fields reflect
                        // only that package.
                        break;
                    }
                    AppLog.log("UnSystem Browser : " + pkg);
                }
            }
        }
        return cachedBrowserPackage;
    }

    @Override
    public int getCleanedCount() {
        int count = 0;
        synchronized (this.items) {
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                BrowserItem item = (BrowserItem) it.next();
                if (!(item == null || item.getItems() == null)) {
                    count += item.getItems().size();
                }
            }
        }
        return count;
    }

    @Override
    public int getTotalSize() {
        synchronized (this.items) {
            int size = 0;
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                BrowserItem item = (BrowserItem) it.next();
                if (item != null && item.isChecked()) {
                    size++;
                }
            }
            return size;
        }
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    @Override
    protected void startClean() {
    }

    @Override
    protected void finishClean() {
    }

    // Uses the preferred provider only if it can be queried, otherwise the fallback.
    private static Uri resolveHistoryUri(Context context, Uri preferredUri, Uri fallbackUri) {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(preferredUri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            cursor = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return cursor == null ? fallbackUri : preferredUri;
    }

    public static boolean isSystemBrowserPackage(Context context, String pkg) {
        if (android.text.TextUtils.isEmpty(pkg)) {
            return false;
        }
        // Comparing against the cached pick also triggers the pick, with its static side effects,
        // on first use.
        return pkg.equals(getSystemBrowserPackage(context));
    }

    /**
     * Deletes on the caller's thread, unlike clean(); onItemRemoved fires before the deletion, and
     * onPause fires only if the item was still in the list.
     */
    public void removeItem(BrowserItem item) {
        if (this.callback != null) {
            this.callback.onItemRemoved(getType(), item);
        }
        this.itemDeleter.cleanItem(this.context, item);
        if (this.items == null) {
            return;
        }
        synchronized (this.items) {
            if (this.items.contains(item)) {
                this.items.remove(item);
                if (this.callback != null) {
                    this.callback.onPause(getType());
                }
            }
        }
    }

    public static boolean isBrowserPackage(Context context, String packageName) {
        // The clone keeps the shared priority arrays in their order: binarySearch needs a sorted
        // array, and sorting in place would reorder the choice made by getSystemBrowserPackage.
        String[] browserPackages = getBrowserPackages(context).clone();
        Arrays.sort(browserPackages);
        if (Arrays.binarySearch(browserPackages, packageName) >= 0) {
            return true;
        }
        // Packages outside the fixed list can still count as browsers through BrowserDataScanner.
        return BrowserDataScanner.isSupportedBrowser(context, packageName);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getFoundCount() {
        return getItemCount();
    }

    @Override
    public int getCleanedSize() {
        synchronized (this.items) {
            int count = 0;
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                BrowserItem item = (BrowserItem) it.next();
                if (!(item == null || !item.isChecked() || item.getItems() == null)) {
                    count += item.getItems().size();
                }
            }
            return count;
        }
    }
}
