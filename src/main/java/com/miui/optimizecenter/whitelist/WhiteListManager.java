/*
 * Keeps five SQLite tables of whitelisted directory paths (ad, apk, large file, residual and
 * cache), each with its own extra columns, and mirrors every distinct non-null dir_path across
 * them in one in-memory list. A single instance is built on the first getInstance call with the
 * application context, and its constructor fills that list by reading the five tables in turn. The
 * add and remove methods write one table and then patch the list under the list's own lock. They
 * notify CleanDbUpdater only when a row was actually inserted or deleted. isInWhiteList and
 * getDirPaths answer from the list alone, while the get…WhiteList readers query their table afresh
 * on each call. Failures inside the database work are caught, printed or ignored, and become -1 or
 * a partial list rather than being thrown.
 */
package com.miui.optimizecenter.whitelist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cleanup.CleanDbUpdater;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util2.CloseUtils;

import db.WhiteListDbHelper;

public final class WhiteListManager {

    /**
     * Created once in the static block, so it exists before any getInstance call can reach it.
     */
    public static final Companion Companion;
    /**
     * The one shared instance. It is null until the first getInstance call, and setInstance
     * replaces it with whatever it is given.
     */
    private static WhiteListManager sINSTANCE;
    /**
     * Always the application context, so the long-lived instance never keeps a passed Activity
     * alive. It is used only to notify CleanDbUpdater.
     */
    private final Context context;
    /**
     * Each query and write takes a database from this helper and hands it to CloseUtils in a
     * finally block, so no method keeps a database open between calls.
     */
    private final WhiteListDbHelper dbHelper;
    /**
     * Cache of the distinct, non-null dir_path values of all five tables, in load order and then
     * insert order. Adds, removes, getDirPaths and isInWhiteList all synchronize on this list
     * itself. The constructor fills it before the instance is stored in sINSTANCE.
     */
    private final List<String> dirPaths;

    /**
     * Used by the Companion, which always passes null as the marker. The marker is ignored, so
     * this behaves exactly like the private constructor.
     */
    public WhiteListManager(Context context, DefaultConstructorMarker defaultConstructorMarker) {
        this(context);
    }

    /**
     * One row of t_ad_white_list as built by getAdWhiteList. A field stays null when its column is
     * missing or the row's value is NULL.
     */
    public static final class AdEntry {

        public String dirPath;

        public String name;
    }

    /**
     * One row of t_apk_white_list as built by getApkWhiteList. dirPath and appName stay null for a
     * missing column or a NULL value.
     */
    public static final class ApkEntry {

        public String dirPath;

        public String appName;
    }

    /**
     * One row of t_cache_white_list. cacheType, dirPath, alertInfo and desc stay null for a
     * missing column or a NULL value, unlike pkgName. alertInfo and desc are reached only through
     * the accessors.
     */
    public static final class CacheEntry {

        public String cacheType;

        public String dirPath;

        /**
         * Stays "" when the table has no pkg_name column or the row's pkg_name is NULL.
         */
        public String pkgName = "";

        private String alertInfo;

        private String desc;

        public final String getAlertInfo() {
            return this.alertInfo;
        }

        public final String getDesc() {
            return this.desc;
        }

        public final void setAlertInfo(String alertInfo) {
            this.alertInfo = alertInfo;
        }

        public final void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * One row of t_residual_white_list as built by getResidualWhiteList. alertInfo, which
     * addResidualWhiteList writes, is reachable only through its accessors.
     */
    public static final class ResidualEntry {

        private String alertInfo;

        public String dirPath;

        public String descName;

        public final String getAlertInfo() {
            return this.alertInfo;
        }

        public final void setAlertInfo(String alertInfo) {
            this.alertInfo = alertInfo;
        }
    }

    /**
     * Holds the lazy factory. Its getInstance locks the Companion object, while the outer static
     * getInstance first locks the WhiteListManager class and then delegates here.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final synchronized WhiteListManager getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Builds the instance on the first call, or on the next call after setInstance(null).
            // Later calls return the same object, whatever context they pass.
            if (WhiteListManager.sINSTANCE == null) {
                // The application context is taken here and again in the constructor, so the
                // helper and the stored field both get it rather than the caller's context.
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                WhiteListManager.setInstance(new WhiteListManager(applicationContext, null));
            }
            WhiteListManager manager = WhiteListManager.sINSTANCE;
            Intrinsics.checkNotNull(manager);
            return manager;
        }
    }

    static {
        // Runs once at class load; the constructor argument is the unused marker.
        Companion companion = new Companion(null);
        Companion = companion;
    }

    private WhiteListManager(Context context) {
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.context = applicationContext;
        // The helper gets the constructor's argument; through getInstance that is already the
        // application context.
        this.dbHelper = new WhiteListDbHelper(context);
        this.dirPaths = new ArrayList<>();
        // The five loads run in this order, and each skips paths already cached, so a path found
        // in several tables is cached once, at its first position. Each load catches its own
        // failure, so one bad table keeps the rows it read and the next loads still run.
        loadAdWhiteList();
        loadApkWhiteList();
        loadLargeFileWhiteList();
        loadResidualWhiteList();
        loadCacheWhiteList();
    }

    /**
     * Replaces the shared instance without locking and without reloading anything. getInstance
     * returns the given object from then on, and null makes the next getInstance build a new one.
     */
    public static final void setInstance(WhiteListManager manager) {
        sINSTANCE = manager;
    }

    /**
     * Reads only the dir_path column and appends each non-null path that is not yet cached. It is
     * called only from the constructor, which is why it skips the list lock.
     */
    private final void loadAdWhiteList() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            cursor = database.query("t_ad_white_list", new String[]{"dir_path"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String string = cursor.getString(0);
                    // contains is a linear scan, so n rows cost up to n(n-1)/2 compares; for
                    // example, 1,000 distinct paths need 499,500.
                    if (string != null && !this.dirPaths.contains(string)) {
                        this.dirPaths.add(string);
                    }
                }
            }
        } catch (Exception e) {
            // A failure stops this table midway. Rows read before it stay cached, and the
            // constructor goes on with the next table.
            e.printStackTrace();
        } finally {
            // Runs on success and on failure; the cursor is handed back before the database.
            CloseUtils.closeCursor(cursor);
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * Same path-only read as loadAdWhiteList, against t_apk_white_list, but a failure here prints
     * nothing.
     */
    private final void loadApkWhiteList() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            cursor = database.query("t_apk_white_list", new String[]{"dir_path"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String string = cursor.getString(0);
                    if (string != null && !this.dirPaths.contains(string)) {
                        this.dirPaths.add(string);
                    }
                }
            }
        } catch (Exception ignored) {
            // failures are ignored silently here
        } finally {
            CloseUtils.closeCursor(cursor);
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * Locks the WhiteListManager class, then the Companion inside Companion.getInstance. Both
     * entries hand back the same stored instance.
     */
    public static final synchronized WhiteListManager getInstance(Context context) {
        return Companion.getInstance(context);
    }

    /**
     * Reads every cache row's dir_path whatever its pkg_name, so rows that share a path under
     * different packages add it once.
     */
    private final void loadCacheWhiteList() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            cursor = database.query("t_cache_white_list", new String[]{"dir_path"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String string = cursor.getString(0);
                    if (string != null && !this.dirPaths.contains(string)) {
                        this.dirPaths.add(string);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeCursor(cursor);
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * Inserts one residual row, storing descName and alertInfo as NULL when they are null. On
     * success it adds dirPath to the cache and notifies CleanDbUpdater.
     */
    public final long addResidualWhiteList(String descName, String dirPath, String alertInfo) {
        // Runs outside the try, so a null dirPath throws NullPointerException instead of returning
        // -1.
        Intrinsics.checkNotNullParameter(dirPath, "dirPath");
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("desc_name", descName);
            contentValues.put("dir_path", dirPath);
            contentValues.put("alert_info", alertInfo);
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails without
            // throwing. Only a positive id counts as added.
            long inserted = database.insert("t_residual_white_list", null, contentValues);
            if (inserted > 0) {
                // If the table accepts a second row with a path that is already cached, the list
                // still holds a single copy.
                synchronized (this.dirPaths) {
                    if (!this.dirPaths.contains(dirPath)) {
                        this.dirPaths.add(dirPath);
                    }
                    Unit unit = Unit.INSTANCE;
                }
                // Sent only after a real insert and after the cache is updated, outside the list
                // lock.
                CleanDbUpdater.notifyWhiteListChanged(this.context);
            }
            // Returns the row id, or -1 either from a failed insert or from a caught exception;
            // the caller cannot tell those two apart.
            return inserted;
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        } finally {
            // The database is released even when insert throws. There is no cursor to close here.
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * Unlike the other loads, this queries all columns and finds dir_path by name, so a table
     * without that column yields no paths rather than a failure.
     */
    private final void loadLargeFileWhiteList() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            cursor = database.query("t_large_file_white_list", null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The index is looked up again for each row. A result of -1 means there is no
                    // dir_path column, and the row is skipped.
                    int columnIndex = cursor.getColumnIndex("dir_path");
                    if (columnIndex != -1) {
                        String string = cursor.getString(columnIndex);
                        if (string != null && !this.dirPaths.contains(string)) {
                            this.dirPaths.add(string);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeCursor(cursor);
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * Same path-only read as loadAdWhiteList, against t_residual_white_list; it is the fourth of
     * the five constructor loads, before the cache table.
     */
    private final void loadResidualWhiteList() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            cursor = database.query("t_residual_white_list", new String[]{"dir_path"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String string = cursor.getString(0);
                    if (string != null && !this.dirPaths.contains(string)) {
                        this.dirPaths.add(string);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeCursor(cursor);
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * True while a row of any of the five tables still holds the path, so a remove keeps it in the
     * cache.
     */
    private final boolean isHeldByAnyTable(SQLiteDatabase database, String dirPath) {
        // Counts rows with exactly this path table by table, in a fixed order, and stops at the
        // first non-zero count. For example, removing "/sdcard/a" from the ad table while a cache
        // row still holds it gives four zero counts and then true at t_cache_white_list.
        for (String table : new String[]{"t_ad_white_list", "t_apk_white_list", "t_large_file_white_list", "t_residual_white_list", "t_cache_white_list"}) {
            if (DatabaseUtils.queryNumEntries(database, table, "dir_path = ?", new String[]{dirPath}) > 0) {
                return true;
            }
        }
        // No table holds the path any more, so the caller may drop it from the cache.
        return false;
    }

    /**
     * Deletes every ad row with exactly this path and returns how many rows went: 0 when none
     * matched, or -1 for a null path or a caught failure.
     */
    public final int removeAdWhiteList(String dirPath) {
        SQLiteDatabase database = null;
        // Tested before any database work, so a null path never opens the database.
        if (dirPath == null) {
            return -1;
        }
        try {
            database = this.dbHelper.getWritableDatabase();
            int deleted = database.delete("t_ad_white_list", "dir_path = ? ", new String[]{dirPath});
            if (deleted > 0) {
                // The table counts run while the list lock is held, on the same database this
                // method opened for the delete.
                synchronized (this.dirPaths) {
                    // A path shared with another table stays cached; it leaves only when its last
                    // row in any of the five tables is gone.
                    if (!isHeldByAnyTable(database, dirPath)) {
                        this.dirPaths.remove(dirPath);
                    }
                }
                // Only a real deletion notifies; a delete that matched nothing returns 0 quietly.
                CleanDbUpdater.notifyWhiteListChanged(this.context);
            }
            return deleted;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * Same delete-then-recheck steps as removeAdWhiteList, against t_apk_white_list. app_name goes
     * with each deleted row.
     */
    public final int removeApkWhiteList(String dirPath) {
        SQLiteDatabase database = null;
        if (dirPath == null) {
            return -1;
        }
        try {
            database = this.dbHelper.getWritableDatabase();
            int deleted = database.delete("t_apk_white_list", "dir_path = ? ", new String[]{dirPath});
            if (deleted > 0) {
                synchronized (this.dirPaths) {
                    if (!isHeldByAnyTable(database, dirPath)) {
                        this.dirPaths.remove(dirPath);
                    }
                }
                CleanDbUpdater.notifyWhiteListChanged(this.context);
            }
            return deleted;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * Deletes the cache rows whose path and package both match. It drops the path from the cache
     * only when no row in any table, under any package, still holds it.
     */
    public final int removeCacheWhiteList(String dirPath, String pkgName) {
        // Tested before the null check on dirPath, so a null pkgName throws NullPointerException
        // even when dirPath is null too.
        Intrinsics.checkNotNullParameter(pkgName, "pkgName");
        if (dirPath == null) {
            return -1;
        }
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            // A row is removed only when both the path and the package match. pkgName must be
            // non-null, as checked above; "" matches a NULL pkg_name, which the list reads as "".
            int deleted = database.delete("t_cache_white_list", "dir_path = ? AND IFNULL(pkg_name, '') = ?", new String[]{dirPath, pkgName});
            if (deleted > 0) {
                synchronized (this.dirPaths) {
                    // Example: with rows ("/data/x", "a") and ("/data/x", "b"), removing with
                    // package "a" deletes one row, and the remaining "b" row keeps "/data/x"
                    // cached.
                    if (!isHeldByAnyTable(database, dirPath)) {
                        this.dirPaths.remove(dirPath);
                    }
                }
                CleanDbUpdater.notifyWhiteListChanged(this.context);
            }
            return deleted;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * Deletes every large-file row for the exact path. getLargeFileWhiteList shows such a path
     * once however many rows held it, and this removes them all at once.
     */
    public final int removeLargeFileWhiteList(String dirPath) {
        SQLiteDatabase database = null;
        if (dirPath == null) {
            return -1;
        }
        try {
            database = this.dbHelper.getWritableDatabase();
            int deleted = database.delete("t_large_file_white_list", "dir_path = ? ", new String[]{dirPath});
            if (deleted > 0) {
                synchronized (this.dirPaths) {
                    if (!isHeldByAnyTable(database, dirPath)) {
                        this.dirPaths.remove(dirPath);
                    }
                }
                CleanDbUpdater.notifyWhiteListChanged(this.context);
            }
            return deleted;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * Same delete-then-recheck steps as the other removes, against t_residual_white_list.
     * alert_info and desc_name go with each deleted row.
     */
    public final int removeResidualWhiteList(String dirPath) {
        SQLiteDatabase database = null;
        if (dirPath == null) {
            return -1;
        }
        try {
            database = this.dbHelper.getWritableDatabase();
            int deleted = database.delete("t_residual_white_list", "dir_path = ? ", new String[]{dirPath});
            if (deleted > 0) {
                synchronized (this.dirPaths) {
                    if (!isHeldByAnyTable(database, dirPath)) {
                        this.dirPaths.remove(dirPath);
                    }
                }
                CleanDbUpdater.notifyWhiteListChanged(this.context);
            }
            return deleted;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * Reads the ad table afresh and builds one AdEntry per row, in query order, without merging
     * repeated paths. An empty table gives an empty list, never null.
     */
    public final List<AdEntry> getAdWhiteList() {
        ArrayList<AdEntry> arrayList = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            cursor = database.query("t_ad_white_list", null, null, null, null, null, null);
            // moveToFirst is false for an empty result, so the do-while body never runs on zero
            // rows.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AdEntry adEntry = new AdEntry();
                    // Columns are looked up by name for each row; a missing column leaves that
                    // field null.
                    int columnIndex = cursor.getColumnIndex("name");
                    if (columnIndex != -1) {
                        adEntry.name = cursor.getString(columnIndex);
                    }
                    int columnIndex2 = cursor.getColumnIndex("dir_path");
                    if (columnIndex2 != -1) {
                        adEntry.dirPath = cursor.getString(columnIndex2);
                    }
                    arrayList.add(adEntry);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
            // the entries read so far are returned
        } finally {
            // Here the database is handed back before the cursor, the reverse of the order in the
            // load methods.
            CloseUtils.closeQuietly(database);
            CloseUtils.closeCursor(cursor);
        }
        return arrayList;
    }

    /**
     * Builds one ApkEntry per apk row. A failure prints its trace and returns the entries read so
     * far.
     */
    public final List<ApkEntry> getApkWhiteList() {
        ArrayList<ApkEntry> arrayList = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            cursor = database.query("t_apk_white_list", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ApkEntry apkEntry = new ApkEntry();
                    int columnIndex = cursor.getColumnIndex("dir_path");
                    if (columnIndex != -1) {
                        apkEntry.dirPath = cursor.getString(columnIndex);
                    }
                    int columnIndex2 = cursor.getColumnIndex("app_name");
                    if (columnIndex2 != -1) {
                        apkEntry.appName = cursor.getString(columnIndex2);
                    }
                    arrayList.add(apkEntry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(database);
            CloseUtils.closeCursor(cursor);
        }
        return arrayList;
    }

    /**
     * Builds one CacheEntry per cache row, in query order. Each of the five columns is looked up
     * by name, so a table lacking some of them still yields entries.
     */
    public final List<CacheEntry> getCacheWhiteList() {
        ArrayList<CacheEntry> arrayList = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            cursor = database.query("t_cache_white_list", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CacheEntry cacheEntry = new CacheEntry();
                    int columnIndex = cursor.getColumnIndex("cache_type");
                    if (columnIndex != -1) {
                        cacheEntry.cacheType = cursor.getString(columnIndex);
                    }
                    int columnIndex2 = cursor.getColumnIndex("dir_path");
                    if (columnIndex2 != -1) {
                        cacheEntry.dirPath = cursor.getString(columnIndex2);
                    }
                    int columnIndex3 = cursor.getColumnIndex("pkg_name");
                    if (columnIndex3 != -1) {
                        String string = cursor.getString(columnIndex3);
                        // A NULL pkg_name keeps the "" default, as a missing column does.
                        if (string != null) {
                            cacheEntry.pkgName = string;
                        }
                    }
                    int columnIndex4 = cursor.getColumnIndex("alert_info");
                    if (columnIndex4 != -1) {
                        cacheEntry.setAlertInfo(cursor.getString(columnIndex4));
                    }
                    int columnIndex5 = cursor.getColumnIndex("desc");
                    if (columnIndex5 != -1) {
                        cacheEntry.setDesc(cursor.getString(columnIndex5));
                    }
                    arrayList.add(cacheEntry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeCursor(cursor);
            CloseUtils.closeQuietly(database);
        }
        return arrayList;
    }

    /**
     * Returns plain paths rather than entries, skipping NULL values and repeats within this table
     * only. For example, rows "/a", "/a", NULL, "/b" give ["/a", "/b"].
     */
    public final List<String> getLargeFileWhiteList() {
        ArrayList<String> arrayList = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            cursor = database.query("t_large_file_white_list", null, null, null, null, null, null);
            if (cursor != null) {
                // Starts before the first row and advances with moveToNext, which also handles
                // zero rows without a separate check.
                while (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex("dir_path");
                    if (columnIndex != -1) {
                        String string = cursor.getString(columnIndex);
                        if (string != null && !arrayList.contains(string)) {
                            arrayList.add(string);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeCursor(cursor);
            CloseUtils.closeQuietly(database);
        }
        return arrayList;
    }

    /**
     * Builds one ResidualEntry per residual row. Unlike the ad and apk readers, it closes the
     * cursor before the database.
     */
    public final List<ResidualEntry> getResidualWhiteList() {
        ArrayList<ResidualEntry> arrayList = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            cursor = database.query("t_residual_white_list", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ResidualEntry residualEntry = new ResidualEntry();
                    int columnIndex = cursor.getColumnIndex("alert_info");
                    if (columnIndex != -1) {
                        residualEntry.setAlertInfo(cursor.getString(columnIndex));
                    }
                    int columnIndex2 = cursor.getColumnIndex("dir_path");
                    if (columnIndex2 != -1) {
                        residualEntry.dirPath = cursor.getString(columnIndex2);
                    }
                    int columnIndex3 = cursor.getColumnIndex("desc_name");
                    if (columnIndex3 != -1) {
                        residualEntry.descName = cursor.getString(columnIndex3);
                    }
                    arrayList.add(residualEntry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeCursor(cursor);
            CloseUtils.closeQuietly(database);
        }
        return arrayList;
    }

    /**
     * Copies the cache under its lock, so the caller gets a snapshot it can change or iterate
     * while other threads add and remove paths.
     */
    public final List<String> getDirPaths() {
        ArrayList<String> arrayList = new ArrayList<>();
        synchronized (this.dirPaths) {
            arrayList.addAll(this.dirPaths);
        }
        return arrayList;
    }

    /**
     * Stores name, or NULL when it is null, with the path. The path joins the cache only on a
     * positive row id.
     */
    public final long addAdWhiteList(String name, String dirPath) {
        Intrinsics.checkNotNullParameter(dirPath, "dirPath");
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("dir_path", dirPath);
            long inserted = database.insert("t_ad_white_list", null, contentValues);
            if (inserted > 0) {
                synchronized (this.dirPaths) {
                    if (!this.dirPaths.contains(dirPath)) {
                        this.dirPaths.add(dirPath);
                    }
                    Unit unit = Unit.INSTANCE;
                }
                CleanDbUpdater.notifyWhiteListChanged(this.context);
            }
            return inserted;
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        } finally {
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * The argument order is path first, then appName, unlike addAdWhiteList, which takes the name
     * first.
     */
    public final long addApkWhiteList(String dirPath, String appName) {
        Intrinsics.checkNotNullParameter(dirPath, "dirPath");
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("dir_path", dirPath);
            contentValues.put("app_name", appName);
            long inserted = database.insert("t_apk_white_list", null, contentValues);
            if (inserted > 0) {
                synchronized (this.dirPaths) {
                    if (!this.dirPaths.contains(dirPath)) {
                        this.dirPaths.add(dirPath);
                    }
                    Unit unit = Unit.INSTANCE;
                }
                CleanDbUpdater.notifyWhiteListChanged(this.context);
            }
            return inserted;
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        } finally {
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * Only dirPath is required. The other values may be null and are stored as NULL. A NULL
     * pkg_name is read back by getCacheWhiteList as "".
     */
    public final long addCacheWhiteList(String cacheType, String dirPath, String pkgName, String alertInfo, String desc) {
        // Like every add, this throws on a null dirPath before the database is touched.
        Intrinsics.checkNotNullParameter(dirPath, "dirPath");
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("cache_type", cacheType);
            contentValues.put("dir_path", dirPath);
            contentValues.put("pkg_name", pkgName);
            contentValues.put("alert_info", alertInfo);
            contentValues.put("desc", desc);
            // Several rows may share a path under different packages; the cache still holds it
            // once, because the step below adds it only when absent.
            long inserted = database.insert("t_cache_white_list", null, contentValues);
            if (inserted > 0) {
                synchronized (this.dirPaths) {
                    if (!this.dirPaths.contains(dirPath)) {
                        this.dirPaths.add(dirPath);
                    }
                    Unit unit = Unit.INSTANCE;
                }
                CleanDbUpdater.notifyWhiteListChanged(this.context);
            }
            return inserted;
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        } finally {
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * Stores only the path. The result is a positive row id on success; -1 covers both a failed
     * insert and a caught exception.
     */
    public final long addLargeFileWhiteList(String dirPath) {
        Intrinsics.checkNotNullParameter(dirPath, "dirPath");
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("dir_path", dirPath);
            long inserted = database.insert("t_large_file_white_list", null, contentValues);
            if (inserted > 0) {
                synchronized (this.dirPaths) {
                    if (!this.dirPaths.contains(dirPath)) {
                        this.dirPaths.add(dirPath);
                    }
                    Unit unit = Unit.INSTANCE;
                }
                CleanDbUpdater.notifyWhiteListChanged(this.context);
            }
            return inserted;
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        } finally {
            CloseUtils.closeQuietly(database);
        }
    }

    /**
     * True when the cache holds no path; answered from the list without querying the database.
     */
    public final boolean isEmpty() {
        return this.dirPaths.isEmpty();
    }

    /**
     * Reads the cache under the list lock, and lowercases every stored path on each call.
     */
    public final boolean isInWhiteList(String targetPath) {
        Intrinsics.checkNotNullParameter(targetPath, "targetPath");
        // Lowercased with the device's default locale, the same locale applied to each stored path
        // below, so both sides fold case alike.
        String lowerCase = targetPath.toLowerCase(Locale.getDefault());
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        synchronized (this.dirPaths) {
            // A linear scan that returns at the first stored path the target starts with. n cached
            // paths cost up to n lowercase copies on each call.
            for (String path : this.dirPaths) {
                String lowerCase2 = path.toLowerCase(Locale.getDefault());
                Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                // A plain string prefix test: cached "/sdcard/Download" matches
                // "/SDCARD/download/a.apk", since both lowercase to a shared "/sdcard/download"
                // start. It also matches "/sdcard/downloads", because no separator is required
                // after the prefix.
                if (lowerCase.startsWith(lowerCase2)) {
                    return true;
                }
            }
        }
        // Also the result whenever the cache is empty.
        return false;
    }
}
