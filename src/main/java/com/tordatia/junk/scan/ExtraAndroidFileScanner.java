/*
 * Finds files of at least 10 MiB on the mounted storage volumes through the Android MediaStore,
 * classifies each by extension, filters them against a user white list and an ignored-type mask,
 * groups related files, and reports each file or group as an SDcardRubbishResult.
 * scanInternBigFile stores the callbacks, controller, config and volume roots, then
 * scanExtraAndroidFile loads the settings and white list. scanMediaStoreBigFiles walks the query
 * cursor and runs checkFileState and checkFileItem on each row, collecting candidates.
 * reportGroupedFiles then merges related candidates and hands each group to findExtraAndroidFile,
 * which names, sizes and tags the result and sends it to resultCallback. storageDirs,
 * whiteListMap, mergedFileInfos and the map-data table are shared by all these steps, so
 * scanInternBigFile must run before any of them.
 */
package com.tordatia.junk.scan;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alterel.junk.R;
import com.tordatia.commons.EncodedStrings;
import com.tordatia.junk.bean.APKModel;
import com.tordatia.junk.bean.SDcardRubbishResult;
import com.tordatia.junk.bean.WhiteListItem;
import com.tordatia.junk.engine.IJunkRequest;
import com.tordatia.junk.intro.IWhiteList;
import com.tordatia.junk.util.BigFileScanSettings;
import com.tordatia.junk.util.JunkLog;
import com.tordatia.junk.util.JunkUtils;
import com.tordatia.junk.util.PathCaseUtils;
import com.tordatia.junk.util.VolumeUtils;
import com.tordatia.support.collection.IndexedArrayMap;
import com.tordatia.util.IProgressCtrl;
import com.tordatia.util.file.FileSizeUtils;
import com.tordatia.util.lib.KcmutilSoLoader;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the state of one scan: each call to scanInternBigFile overwrites the
 * callbacks, controller, config and volume list, while the white list and extension table persist
 * between scans.
 */
public class ExtraAndroidFileScanner {
    private Context context;
    private PackageManager packageManager;
    /**
     * Category codes, stored in FileCheckResult.category and passed on as the result's icon
     * category. checkFileItem also uses them as bit positions in ignoreMask (1 << type), so
     * EF_TYPE_APK (7) is bit 0x80.
     */
    public static final int EF_TYPE_ARCHIVE = 1;
    public static final int EF_TYPE_AUDIO = 2;
    public static final int EF_TYPE_PICTURE = 3;
    public static final int EF_TYPE_VIDEO = 4;
    public static final int EF_TYPE_BOOK = 5;
    public static final int EF_TYPE_GPK = 6;
    public static final int EF_TYPE_APK = 7;
    public static final int EF_TYPE_GAMEDATA = 8;
    public static final int EF_TYPE_MERGE_VIDEO = 9;//根据文件名合并的文件
    public static final int EF_TYPE_OTHER = 10;
    public static final int EF_TYPE_MERGE_FILE = 11;//合并文件：多个相关文件合并在一起
    public static final int EF_TYPE_BAIDU_MAP = 12;//百度地图离线地图文件
    public static final int EF_TYPE_BACKUP = 13;
    /**
     * Message codes for the first argument of callbackMessage; of these, this class sends only
     * ADD_CHILDREN_DATA_ITEM_TO_ADAPTER, once for each reported result.
     */
    public static final int ADD_CHILDREN_DATA_ITEM_TO_ADAPTER = 6;
    public static final int UPDATE_CHILDREN_DATA_ITEM_TO_ADAPTER = 7;
    public static final int ADD_LEFTOVER_DATA_ITEM_TO_ADAPTER = 48;
    public static final int ADD_SIZE_DATA_ITEM_TO_ADAPTER = 64;
    public static final int ADD_CACHEINFO_DATA_ITEM_TO_ADAPTER = 32;
    public static final int ADD_BIGFILE_DATA_ITEM_TO_ADAPTER = 16;
    /**
     * Config bits; bit value 4 must be set for scanInternBigFile to do anything.
     */
    public static final int RES_FILE_SCAN_CFG_MASK_SCAN_BIG_FILE = 1 << 2;
    public static final int RES_FILE_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS = 1 << 12;
    /**
     * Outcomes of the per-file checks: NONE means no decision yet; SKIP drops the file; ADD keeps
     * it for grouping; USER means it is white-listed or of an ignored type while config bit 0x20
     * is clear, so it is still reported through the user-filter path.
     */
    private static final int CHECK_NONE = 0;
    private static final int CHECK_SKIP = 1;
    private static final int CHECK_ADD = 2;
    private static final int CHECK_USER = 3;
    /**
     * Stays -1 until scanInternBigFile stores the caller's config.
     */
    private int scanConfig = -1;
    private boolean firstScan = false;
    /**
     * Result type codes; only RF_BIG_FILES is used here, both as the result type and as the second
     * callback argument.
     */
    public static final int RF_APP_LEFTOVERS = 1;
    public static final int RF_CACHE_INFO = 2;
    public static final int RF_BIG_FILES = 3;
    /**
     * Progress codes sent to scanCallback: START, then STEP_NUM with the row count, then ADD_STEP
     * for each row. SCAN_SDCARD_INFO carries the current file name and RUB_FILE_SCAN_IGNORE_ITEM
     * carries an ignored path.
     */
    public static final int RUB_FILE_SCAN_PROGRESS_START = 3;
    public static final int RUB_FILE_SCAN_PROGRESS_STEP_NUM = 4;
    public static final int RUB_FILE_SCAN_PROGRESS_ADD_STEP = 5;
    public static final int SCAN_SDCARD_INFO = 1;
    public static final int RUB_FILE_SCAN_IGNORE_ITEM = 8;
    private byte caller = 0;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes. It is the size filter of the MediaStore query and also
     * the floor applied again in findExtraAndroidFile after a single file or a whole group has
     * been measured.
     */
    public final static int SIZE_BIG_FILE_MIN = 10 * 1024 * 1024;
    private IScanTaskController scanController = null;
    private IScanTaskCallback scanCallback = null;
    private IScanTaskCallback resultCallback = null;
    /**
     * True when JVM assertions are disabled for this class; fillFromName throws AssertionError on
     * a null result only when assertions are on.
     */
    private static final boolean assertionsOff = (ExtraAndroidFileScanner.class
            .desiredAssertionStatus() == false);
    private int scanLevel = 1;
    /**
     * Set in scanInternBigFile when config bit 0x4000 is clear; when false, fillFromName clears
     * the result's from-name and does no lookup.
     */
    private boolean checkLockedStatus = false;
    private ArrayList<String> extensionList = null;
    /**
     * Extension to category table, built lazily by initExtensionMap and keyed case-insensitively.
     */
    private Map<String, Integer> extensionTypes = null;
    /**
     * Bit (1 << category) set means the user has chosen to ignore that category; read from
     * BigFileScanSettings at the start of each scan.
     */
    private int ignoreMask = 0;
    /**
     * Cached size of whiteListMap; zero lets both checks skip the map lookups.
     */
    private int whiteListSize = 0;
    /**
     * Mounted volume roots from VolumeUtils, refreshed per scan. Every prefix test appends "/"
     * first, so "/storage/x" never matches "/storage/xy/...".
     */
    ArrayList<String> storageDirs = null;
    /**
     * Scratch outcome of checkFileItem, kept as a field; it only has meaning inside one call.
     */
    int lastCheckResult = CHECK_NONE;
    /**
     * White-list entries keyed by their path; checkFileState and checkFileItem look them up with
     * lowercased paths.
     */
    private IndexedArrayMap<String, WhiteListItem> whiteListMap = new IndexedArrayMap<String, WhiteListItem>();
    private ApkModelLoader apkLoader;
    /**
     * Replaced in the constructor by JunkUtils.getPkgInfoList(), which may leave it null;
     * getAppLabelFromPath guards against that.
     */
    private List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
    /**
     * Maps a path prefix relative to a volume root to the label, description and package used when
     * files under it are merged into one result; filled by initMergedFileInfos.
     */
    private Map<String, MergedFileInfo> mergedFileInfos = new HashMap<String, MergedFileInfo>();
    /**
     * Map-data table: lowercased absolute path of a data file to its display name, built at the
     * end of initMergedFileInfos and matched in findExtraAndroidFile.
     */
    private IndexedArrayMap<String, String> baiduMapFiles = null;
    /**
     * Decoded directory prefix (relative to a volume root) whose subfolders are grouped as merge
     * type 4, and the decoded package name reported for those groups.
     */
    public final String baofengDirString = new String(EncodedStrings.decode(""));
    public final String baofengPkgNameString = new String(EncodedStrings.decode(""));

    @SuppressWarnings("unchecked")
    public ExtraAndroidFileScanner() {
        Context ctx = JunkUtils.getContext();
        if (ctx != null) {
            this.context = ctx.getApplicationContext();
        }
        if (this.context != null) {
            this.packageManager = this.context.getPackageManager();
        }
        packageInfos = JunkUtils.getPkgInfoList();
        initMergedFileInfos();
        apkLoader = new ApkModelLoader(JunkUtils.getContext());
        apkLoader.init();
    }

    /**
     * Identity mapping: the scan category is used directly as the icon category.
     */
    private int mapCategory(int extraCategory) {
        return extraCategory;
    }

    /**
     * Reads the package name from the name of the file's parent folder and returns a formatted
     * "from app" label, or "" when the package list is null or no installed package matches.
     * Example: ".../obb/com.x.y/main.obb" loses "/main.obb", then everything up to the last '/',
     * leaving "com.x.y".
     */
    private String getAppLabelFromPath(String path) {
        // path: /.../Android/data/[包名]/xxx.obb
        if (packageInfos == null) {
            return "";
        }
        int lastSep = path.lastIndexOf('/');
        if (lastSep < 0) {
            return "";
        }
        // Drop the file name so that the next lastIndexOf finds the separator before the package
        // folder.
        path = path.substring(0, lastSep);
        lastSep = path.lastIndexOf('/');
        if (lastSep < 0) {
            return "";
        }
        String pkg = path.substring(lastSep + 1, path.length());
        PackageManager pm = context.getPackageManager();
        int max = packageInfos.size();
        for (int i = 0; i < max; i++) {
            PackageInfo pkgInfo = packageInfos.get(i);
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            // Linear search; a label from JunkUtils.getLabelNameOut takes precedence over the
            // label loaded by the package manager.
            if (pkg.equals(appInfo.packageName)) {
                String name = JunkUtils.getLabelNameOut(appInfo.packageName,
                        pkgInfo);
                if (name == null) {
                    name = appInfo.loadLabel(pm).toString();
                }
                String rlt = context.getString(
                        R.string.junk_tag_big_file_from_name_fmt,
                        name);
                return rlt;
            }
        }
        return "";
    }

    /**
     * Builds a "from" tag for well-known folders under the volume root base (which ends in '/').
     * The caller passes a lowercased path, so every prefix tested here is lowercase; returns null
     * when nothing matches.
     */
    private String getFolderTag(String path, String base) {
        assert (!TextUtils.isEmpty(path));
        // subPath is relative to the volume root, e.g. "download/a.zip" for
        // "/storage/emulated/0/download/a.zip".
        String subPath = path.substring(base.length());
        if (TextUtils.isEmpty(subPath)) {
            return null;
        }
        String tag = null;
        // A path with no '/' after the root means a file sitting directly in the root, which gets
        // the generic storage tag.
        if (!subPath.contains("/")) {
            tag = context
                    .getString(R.string.junk_tag_big_file_from_name_sdcard);
        } else {
            // Dispatch on the first character so that each path is compared against only a few
            // prefixes.
            switch (subPath.charAt(0)) {
                case 'm':
                    if (subPath.startsWith("mp3/")
                            || subPath.startsWith("music/")) {
                        tag = context.getString(R.string.junk_tag_big_file_from_name_musicfiles);
                    }
                    break;
                case 'd':
                    if (subPath.startsWith("download/")) {
                        tag = context.getString(R.string.junk_tag_big_file_from_name_downloads);
                    } else if (subPath.startsWith("dcim/camera/")) {
                        tag = context.getString(R.string.junk_tag_big_file_from_name_album);
                    } else if (subPath.startsWith("dcim/100")) {
                        // Matches folders such as "dcim/100andro/": after "dcim/100" the next
                        // character must be a lowercase letter and a further '/' must follow, so
                        // "dcim/100andro/x.mp4" gets the camera tag but "dcim/100/x.mp4" does not.
                        String newSubPath = subPath.substring("dcim/100".length());
                        if (!TextUtils.isEmpty(newSubPath)) {
                            char nextLetter = newSubPath.charAt(0);
                            if (('a' <= nextLetter && nextLetter <= 'z')
                                    && newSubPath.contains("/")) {
                                tag = context.getString(R.string.junk_tag_big_file_from_name_camerafiles);
                            }
                        }
                    }
                    break;
                case 'v':
                    if (subPath.startsWith("video/")) {
                        tag = context.getString(R.string.junk_tag_big_file_from_name_videofiles);
                    }
                    break;
                case 'b':
                    if (subPath.startsWith("bluetooth/")) {
                        tag = context.getString(R.string.junk_tag_big_file_from_name_bluetoothfiles);
                    } else if (subPath.startsWith("baidumap/vmp/h/")) {
                        tag = context.getString(R.string.junk_tag_big_file_from_name_baidu);
                    } else if (subPath.startsWith("baofeng/.download/")) {
                        tag = context.getString(R.string.junk_tag_big_file_from_name_baofeng);
                    }
                    break;
            }
        }
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        // Each folder name is wrapped in the same "from" format string that the app-label and
        // top-folder tags use.
        tag = context.getString(
                R.string.junk_tag_big_file_from_name_fmt, tag);
        return tag;
    }

    private String getMergedFileName(String strDirPath) {
        return null;
    }


    @SuppressWarnings({"unchecked", "unused"})
    public void findExtraAndroidFile(List<File> files, int extraCategory) {
        // Needed because the rest of the method reads files.get(0).
        if (files.isEmpty()) {
            return;
        }
        // A group counts as one folder; the single-file branch resets this to 0.
        int foldersCount = 1;
        SDcardRubbishResult sDcardRubbishResult = new SDcardRubbishResult(
                IJunkRequest.EM_JUNK_DATA_TYPE.BIGFILE);
        File first = files.get(0);
        long size = 0;
        int fileCount = files.size();
        String name = first.getName();
        String strPath;
        // A MERGE_FILE category always takes the group branch, even when the group holds a single
        // file.
        if (1 == fileCount && extraCategory != EF_TYPE_MERGE_FILE) {
            strPath = first.getPath();
            if (extraCategory == EF_TYPE_APK) {
                APKModel info = apkLoader.loadApkModel(first);
                if (info != null) {
                    // An APK under a folder named "ifont" is labelled as a font; any other APK
                    // shows title and version. If the model cannot be loaded, no name is set here.
                    if (strPath.endsWith("ifont/" + name)) {
                        sDcardRubbishResult.setChineseName(context.getString(
                                R.string.junk_tag_big_file_type_font,
                                info.getTitle()));
                    } else {
                        sDcardRubbishResult.setChineseName(context.getString(
                                R.string.junk_tag_big_file_type_apk,
                                info.getTitle(), info.getVersion()));
                    }
                }
            } else {
                sDcardRubbishResult.setChineseName(getFolderDisplayName(first.getPath(), name));
            }
            // For obb files, getFolderDisplayName has just returned the package folder name, or
            // the file name when the path did not match. That string is looked up among the
            // installed packages. Example: "com.x.y" installed with label "Foo" becomes the obb
            // string formatted with "Foo"; an uninstalled package keeps its name unchanged, so the
            // result falls back to the file's own name.
            if (extraCategory == EF_TYPE_GAMEDATA) {
                String pkgName = sDcardRubbishResult.getChineseName();
                PackageInfo pkgInfo = null;
                for (int i = 0; i < packageInfos.size(); i++) {
                    if (packageInfos.get(i).packageName.equals(pkgName)) {
                        pkgInfo = packageInfos.get(i);
                        break;
                    }
                }
                ApplicationInfo appInfo = null;
                // The raw package string is kept as the app name even when a label replaces the
                // display name.
                sDcardRubbishResult.setAppName(pkgName);
                if (pkgInfo != null) {
                    String tmpName = JunkUtils.getLabelNameOut(
                            sDcardRubbishResult.getChineseName(), pkgInfo);
                    if (tmpName == null) {
                        if (appInfo == null) {
                            appInfo = pkgInfo.applicationInfo;
                        }
                        pkgName = appInfo.loadLabel(packageManager).toString();
                    } else {
                        pkgName = tmpName;
                    }
                }
                if (!pkgName.equals(sDcardRubbishResult.getChineseName())) {
                    name = context.getString(
                            R.string.junk_tag_big_file_type_gamedata_obb,
                            pkgName);
                    sDcardRubbishResult.setChineseName(name);
                } else {
                    sDcardRubbishResult.setChineseName(first.getName());
                }
            }
            else if (extraCategory != EF_TYPE_GPK) {
                int totalCount = this.baiduMapFiles.size();
                for (int i = 0; i < totalCount; i++) {
                    if (PathCaseUtils.toLowerCase(strPath).equals(this.baiduMapFiles.keyAt(i))) {
                        sDcardRubbishResult.setChineseName(context.getString(
                                R.string.junk_tag_big_file_type_map_baidu,
                                this.baiduMapFiles.valueAt(i)));
                        sDcardRubbishResult.setAlertInfo(context.getString(
                                R.string.junk_tag_big_file_mergedfile_desc_baidumap));
                        sDcardRubbishResult.setAppName(new String(
                                EncodedStrings.decode("")));
                        extraCategory = EF_TYPE_BAIDU_MAP;
                        break;
                    }
                }
            }
            size = FileSizeUtils.getFileSize(first.getPath());
            // A single file reports zero folders; fileCount stays 1.
            foldersCount = 0;
        } else {
            // Group paths are lowercased here, so later prefix tests in resolveMergedPath and
            // fillFromName see lowercase text.
            strPath = PathCaseUtils.toLowerCase(first.getParent());
            name = resolveMergedPath(strPath, sDcardRubbishResult);
            // Merge type 4 is set by resolveMergedPath for folders under the decoded directory
            // prefix. The last folder level is cut only when FileSizeUtils.checkPathLevel accepts
            // the shorter path at level 2, so the size covers the whole download folder.
            if (sDcardRubbishResult.getMergeType() == 4) {
                //暴风应用的文件夹，去掉最后一层
                int lastFoldId = strPath.lastIndexOf("/");
                if (lastFoldId != -1 && FileSizeUtils.checkPathLevel(strPath.substring(0, lastFoldId), 2)) {
                    strPath = strPath.substring(0, lastFoldId);
                }
            } else if (extraCategory == EF_TYPE_MERGE_VIDEO) {// 根据文件名中最后一个_截取名称
                name = first.getName();
                int cutID = name.lastIndexOf("_");
                if (cutID != -1) {
                    name = name.substring(0, cutID);
                }
            }

            sDcardRubbishResult.setChineseName(name);
            // Only sizes[0], the total byte count, is read; the stop callback lets a cancelled
            // scan interrupt the directory walk.
            long[] sizes = new long[3];
            FileSizeUtils.countPathSize(strPath, sizes, new IProgressCtrl() {

                @Override
                public boolean isStop() {
                    return ExtraAndroidFileScanner.this.isStop();
                }
            });
            size = sizes[0];
            // Each member file is recorded as a PathInfo of the group.
            for (File f : files) {
                SDcardRubbishResult.PathInfo pathInfo = new SDcardRubbishResult.PathInfo(
                        f.getPath());
                sDcardRubbishResult.addPathInfo(pathInfo);
            }
        }
        // 大小小于10M 不扫描
        if (size < SIZE_BIG_FILE_MIN) {
            return;
        }
        // The path is also stored as the apk name, and results start unselected (setCheck(false)).
        sDcardRubbishResult.setStrDirPath(strPath);
        sDcardRubbishResult.setSize(size);
        sDcardRubbishResult.setFoldersCount(foldersCount);
        sDcardRubbishResult.setFilesCount(fileCount);
        sDcardRubbishResult.setApkName(strPath);
        sDcardRubbishResult.setCheck(false);
        sDcardRubbishResult.setType(RF_BIG_FILES);
        int type = mapCategory(extraCategory);
        sDcardRubbishResult.setIconCategory(type);
        // fillFromName reads the directory path and icon category set just above, so it must run
        // after those setters.
        fillFromName(sDcardRubbishResult);
        // resultCallback is null unless the scan was started through scanInternBigFile.
        if (null != this.resultCallback) {
            this.resultCallback.callbackMessage(ADD_CHILDREN_DATA_ITEM_TO_ADAPTER,
                    RF_BIG_FILES, 0, sDcardRubbishResult);
        }

    }

    /**
     * The user-filtered path currently builds and reports the result in the same way as the normal
     * path.
     */
    public void findExtraAndroidFileFilterByUser(List<File> files, int extraCategory) {
        findExtraAndroidFile(files, extraCategory);
    }

    /**
     * With no controller the scan can never be stopped; every loop and check here polls this.
     */
    public boolean isStop() {
        return null != this.scanController && this.scanController.checkStop();
    }

    /**
     * Sends one progress step and then the file name; scanCallback must already have been set by
     * scanInternBigFile.
     */
    public void mediastore_notifyScanFile(String path, int currentProgress) {

        scanCallback.callbackMessage(RUB_FILE_SCAN_PROGRESS_ADD_STEP, RF_BIG_FILES, 0, null);
        File filePath = new File(path);
        scanCallback.callbackMessage(SCAN_SDCARD_INFO, 0, 0, filePath.getName());
    }

    /**
     * Starts the progress bar and gives it the total number of rows the query returned.
     */
    public void mediastore_notifyScanFileAllCount(int count) {
        scanCallback.callbackMessage(RUB_FILE_SCAN_PROGRESS_START, RF_BIG_FILES, 0, null);
        scanCallback.callbackMessage(RUB_FILE_SCAN_PROGRESS_STEP_NUM, RF_BIG_FILES, count, null);
    }

    /**
     * Reports a path that the white list or the ignored-type mask matched; nothing is sent without
     * a scan callback.
     */
    public void onUserIgnoreFilie(String path) {
        if (scanCallback != null) {
            scanCallback.callbackMessage(RUB_FILE_SCAN_IGNORE_ITEM, 0, 0, path);
        }
    }

    /**
     * Returns at once when big-file scanning is disabled in BigFileScanSettings. The ignored-type
     * mask and the white list are refreshed before scanning; white-list entries are added to the
     * existing map, which is not cleared first.
     */
    public void scanExtraAndroidFile(IScanTaskCallback callback, IScanTaskController controller, final int config) {
        BigFileScanSettings manager = BigFileScanSettings.getInstance();
        if (manager.isEnabled() == false) {
            return;
        }
        this.ignoreMask = manager.getIgnoreTypeMask();
        this.loadRfWhiteList();
        // CHECK_NONE means no folder-level decision is forced, so checkFileState consults the
        // white list for each parent folder.
        scanMediaStoreBigFiles(config, CHECK_NONE, callback);
    }

    /**
     * Runs only when config has bit 4 set and the native library loads. The callbacks, controller,
     * config and volume list are stored before scanning because everything downstream reads them
     * from fields.
     */
    public void scanInternBigFile(IScanTaskCallback resultCallback,
                                  IScanTaskCallback scanCallback, IScanTaskController controller, int config) {
        if (((config & RES_FILE_SCAN_CFG_MASK_SCAN_BIG_FILE) != 0)
                && KcmutilSoLoader.doLoad()) {
            JunkLog.log("RFST", "big S.");

            this.scanCallback = scanCallback;
            this.resultCallback = resultCallback;
            this.scanController = controller;
            this.scanConfig = config;
            // Bit 0x4000 clear turns on the from-name lookup in fillFromName.
            this.checkLockedStatus = (0 == (config & 0x4000));
            VolumeUtils volumeUtils = new VolumeUtils();
            // Volume roots are read afresh on each scan and used for the query filter, grouping
            // and naming.
            this.storageDirs = volumeUtils.getMountedVolumePaths();
            this.scanExtraAndroidFile(scanCallback, controller, config);
            JunkLog.log("RFST", "big E.");
        }
    }

    /**
     * Replaces only the context; the package manager, merged-folder table and map-data table built
     * in the constructor are not rebuilt.
     */
    public void setApplicationContext(Context ctx) {
        context = ctx;
    }

    public void setCaller(byte caller) {
        this.caller = caller;
    }

    public void setFirstScanFlag() {
        this.firstScan = true;
    }

    public void setScanId(int scanId) {
    }

    public void reportEndScan() {
    }

    /**
     * Display data for one merged-folder prefix: the label becomes the result name, the
     * description its alert text and the package name its app name.
     */
    public static class MergedFileInfo {
        private String label;
        private String description;
        private String packageName;

        public MergedFileInfo(String packageName, String label,
                              String description) {
            this.packageName = packageName;
            this.label = label;
            this.description = description;
        }

        public String getLabel() {
            return label;
        }

        public String getDescription() {
            return description;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * Outcome of checking one file. category defaults to EF_TYPE_OTHER when no extension category
     * was found, and userFiltered marks a file whose parent folder was white-listed.
     */
    private class FileCheckResult {
        public int checkResult;
        public File file;
        public int category;
        public boolean userFiltered = false;

        public void setUserFiltered(boolean value) {
            this.userFiltered = value;
        }

        FileCheckResult(int checkResultNew, File file) {
            this.checkResult = checkResultNew;
            this.category = EF_TYPE_OTHER;
            this.file = file;
        }

        FileCheckResult(int checkResultNew, int category, File file) {
            this.checkResult = checkResultNew;
            this.category = category;
            this.file = file;
        }
    }

    @SuppressWarnings("unused")
    private void onFileSkipped(boolean foreground, File file, int category) {

    }

    /**
     * Queries MediaStore's external files table for rows of at least 10 MiB that lie under any
     * mounted volume. Files the checks mark CHECK_ADD are collected and reported together at the
     * end; files marked CHECK_USER are reported one at a time during the walk.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void scanMediaStoreBigFiles(int config, int whiteListCtrlMode, IScanTaskCallback callback) {
        if (null == callback) {
            return;
        }

        if (isStop()) {
            return;
        }

        if (context == null) {
            return;
        }

        List<FileCheckResult> fileCheckResults = new ArrayList<FileCheckResult>();
        ContentResolver cr = context.getContentResolver();
        Uri base = MediaStore.Files.getContentUri("external");
        Cursor cur = null;

        try {
            // Example with roots "/storage/a" and "/storage/b": the selection becomes "_size>= ?
            // and ( _data like ? or _data like ? )" with arguments "10485760", "/storage/a/%" and
            // "/storage/b/%". With no roots, only the size filter applies.
            int storagecount = this.storageDirs != null ? this.storageDirs.size() : 0;
            StringBuffer strWhere = new StringBuffer();
            List<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(SIZE_BIG_FILE_MIN + "");
            if (this.storageDirs != null && storagecount > 0) {
                for (int i = 0; i < storagecount; i++) {
                    String dir = this.storageDirs.get(i);
                    if (0 == i) {
                        strWhere.append(" and ( ").append(MediaStore.MediaColumns.DATA).append(" like ?");
                    } else {
                        strWhere.append(" or ").append(MediaStore.MediaColumns.DATA).append(" like ?");
                    }
                    selectionArgs.add(dir + "/%");
                }
                strWhere.append(" )");
            }

            cur = cr.query(base,
                    new String[]{MediaStore.Files.FileColumns.DATA},
                    MediaStore.MediaColumns.SIZE + ">= ? " + strWhere.toString(),
                    selectionArgs.toArray(new String[0]), null);
            if (cur != null) {
                // getCount is sent before iterating so that the progress total is known up front.
                mediastore_notifyScanFileAllCount(cur.getCount());

                List<File> files = new ArrayList<File>();
                if (cur.moveToFirst()) {
                    int currentProgress = 0;
                    do {
                        // Breaking out still falls through to reportGroupedFiles, so candidates
                        // collected before the stop are reported.
                        if (this.isStop()) {
                            break;
                        }

                        String path = cur.getString(0);
                        File file = new File(path);
                        // The list is reused as a one-element argument for the immediate
                        // CHECK_USER report.
                        files.clear();
                        files.add(file);
                        mediastore_notifyScanFile(path, currentProgress);
                        ++currentProgress;
                        // Directories and rows whose file no longer exists are not checked.
                        if (file.isFile()) {
                            // Called with CHECK_NONE, so this yields NONE, SKIP (parent folder
                            // white-listed and config bit 0x20 set) or USER (white-listed without
                            // that bit).
                            int pathState = checkFileState(config, file.getParentFile(), callback, whiteListCtrlMode, null);
                            if (CHECK_SKIP == pathState) {
                                continue;
                            }

                            // ADD results wait in fileCheckResults for grouping and inherit the
                            // user flag from the folder check; USER results bypass grouping and
                            // are reported now with the category found by the extension lookup.
                            FileCheckResult checkResult = checkFileItem(config, file, callback, fileCheckResults);
                            if (checkResult != null) {
                                if (checkResult.checkResult == CHECK_SKIP) {
                                    onFileSkipped(false, file, -1);
                                } else if (checkResult.checkResult == CHECK_ADD) {
                                    if (CHECK_USER == pathState) {
                                        checkResult.setUserFiltered(true);
                                    }
                                    fileCheckResults.add(checkResult);
                                    onFileSkipped(true, file, -1);
                                } else if (checkResult.checkResult == CHECK_USER) {
                                    findExtraAndroidFileFilterByUser(files, checkResult.category);
                                    onFileSkipped(true, file, -1);
                                } else {
                                    files.clear();
                                }
                            } else {
                                files.clear();
                            }
                        } else {
                            files.clear();
                        }
                    } while (cur.moveToNext());
                }

                this.reportGroupedFiles(fileCheckResults, callback);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }
    }

    /**
     * Walks the collected results in order. Each non-null entry pulls matching later entries into
     * its group, and collectSameGroupFiles nulls those entries so that each file is reported once.
     * Files under the decoded directory prefix group by their first subfolder there; merge videos
     * group by folder and name prefix; other files group by a mergedFileInfos key. A continue
     * inside the volume loop leaves category unchanged; only the decoded-prefix and merged-key
     * cases become EF_TYPE_MERGE_FILE.
     */
    private void reportGroupedFiles(List<FileCheckResult> fileCheckResults, IScanTaskCallback callback) {
        int fileSize = fileCheckResults.size();
        for (int i = 0; i < fileSize; i++) {
            List<File> files = new ArrayList<File>();
            FileCheckResult fileCheckResult = fileCheckResults.get(i);
            if (fileCheckResult == null) {
                continue;
            }

            File file = fileCheckResult.file;
            boolean userFilter = fileCheckResult.userFiltered;

            int category = fileCheckResult.category;
            files.add(file);
            if (file != null) {
                String path = file.getPath();
                if (null != storageDirs && !storageDirs.isEmpty()) {
                    for (String dirBase : storageDirs) {
                        dirBase += "/";
                        if (path != null && path.startsWith(dirBase)) {
                            // path becomes relative and lowercased, e.g. "/storage/a/Movies/x.mp4"
                            // with root "/storage/a" gives "movies/x.mp4".
                            path = path.substring(dirBase.length());
                            path = PathCaseUtils.toLowerCase(path);
                            if (path.startsWith(baofengDirString)) {
                                // Only the first folder below the prefix forms the group key; a
                                // file directly inside the prefix folder has no '/' left and stays
                                // ungrouped.
                                String subPath = path.substring(baofengDirString.length());
                                int lastFoldId = subPath.indexOf("/");
                                if (lastFoldId == -1) {
                                    continue;
                                }
                                subPath = subPath.substring(0, lastFoldId);
                                path = dirBase + baofengDirString + subPath;
                                collectSameGroupFiles(path, fileCheckResults, files, i);
                            } else {
                                if (EF_TYPE_MERGE_VIDEO == category) {
                                    String destfileName = file.getName();
                                    String destparentName = file.getParent();
                                    int cutID = destfileName.lastIndexOf("_");
                                    if (cutID != -1 && destparentName != null && destfileName.length() > cutID + 1) {
                                        // Example: "/storage/a/Movies/clip_1.!mv" gives the key
                                        // "/storage/a/movies/clip_", which also matches
                                        // "clip_2.!mv" in that folder. A name ending in '_' is not
                                        // grouped because nothing follows the cut.
                                        String groupPath = destparentName + java.io.File.separator + destfileName.substring(0, cutID + 1);
                                        groupPath = PathCaseUtils.toLowerCase(groupPath);
                                        collectSameGroupFiles(groupPath, fileCheckResults, files, i);
                                    }
                                    // A merge video that found no partners is reported as a plain
                                    // video.
                                    if (files.size() == 1) {
                                        category = EF_TYPE_VIDEO;
                                    }
                                    continue;
                                } else {
                                    String mergedKey = null;
                                    // The first key found that prefixes the relative path wins;
                                    // with no match the file is reported alone under its own
                                    // category.
                                    for (String key : mergedFileInfos.keySet()) {
                                        if (path.startsWith(key)) {
                                            mergedKey = key;
                                            break;
                                        }
                                    }

                                    if (mergedKey == null) {
                                        continue;
                                    }
                                    collectSameGroupFiles(mergedKey, fileCheckResults, files, i);
                                }
                            }
                            category = EF_TYPE_MERGE_FILE;
                        }
                    }
                }
            }
            if (userFilter) {
                findExtraAndroidFileFilterByUser(files, category);
            } else {
                findExtraAndroidFile(files, category);
            }
        }
    }

    /**
     * Scans only entries after index, matching when the lowercased path contains the key anywhere.
     * Matched entries are replaced by null so that the caller's loop skips them.
     */
    private void collectSameGroupFiles(String path, List<FileCheckResult> fileCheckResults, List<File> files, int index) {
        int fileSize = fileCheckResults.size();
        for (int j = index + 1; j < fileSize; j++) {
            FileCheckResult nextResult = fileCheckResults.get(j);
            if (nextResult == null) {
                continue;
            }

            String curPath = PathCaseUtils.toLowerCase(nextResult.file.getPath());
            if (curPath.contains(path)) {
                files.add(nextResult.file);
                fileCheckResults.set(j, null);
            }
        }
    }

    /**
     * Decides at folder level whether a file's parent is white-listed. A forced CHECK_ADD mode, or
     * a stop request, returns the mode unchanged. deletedFiles must be sorted for the binary
     * search to work. Folders under the decoded directory prefix are also matched through their
     * own parent. A white-list hit returns SKIP when config bit 0x20 is set and USER otherwise.
     */
    private int checkFileState(int config, File parent, IScanTaskCallback callback, int whiteListCtrlMode, ArrayList<String> deletedFiles) {
        if (CHECK_ADD == whiteListCtrlMode) {
            return whiteListCtrlMode;
        }

        if (isStop()) {
            return whiteListCtrlMode;
        }

        String parentPath = parent.getPath();
        if (deletedFiles != null
                && Collections.binarySearch(deletedFiles, parentPath) >= 0) {
            return CHECK_SKIP;
        }

        if (isStop()) {
            return whiteListCtrlMode;
        }

        // Lowercasing matches the form of the paths used for white-list lookups.
        if (parentPath.contains("/")) {
            parentPath = PathCaseUtils.toLowerCase(parentPath);
        }

        String baofengParent = null;
        if (parentPath.contains(baofengDirString)) {
            baofengParent = parent.getParent();
            baofengParent = PathCaseUtils.toLowerCase(baofengParent);
        }

        if (whiteListSize > 0
                && (whiteListMap.get(parentPath) != null || (baofengParent != null && whiteListMap.get(baofengParent) != null))) {
            if ((config & 0x20) != 0) {
                return CHECK_SKIP;
            } else {
                return CHECK_USER;
            }
        }

        return whiteListCtrlMode;
    }

    /**
     * Classifies one file. A path already collected is skipped. An exact white-list hit is
     * reported as ignored and returns SKIP (config bit 0x20 set) or USER. The extension then picks
     * the category; unknown extensions are skipped even if white-listed, and a file with no dot
     * keeps the current outcome with category OTHER. Picture and video files directly inside the
     * thumbnails folder are skipped. An ignored category turns ADD into SKIP or USER the same way
     * as the white list.
     */
    private FileCheckResult checkFileItem(int config, File file, IScanTaskCallback callback, List<FileCheckResult> fileCheckResults) {
        String filePath = file.getPath();
        // Linear duplicate check against the candidates collected so far, comparing exact,
        // case-sensitive paths.
        if (!fileCheckResults.isEmpty()) {
            for (FileCheckResult ret : fileCheckResults) {
                if (filePath.equals(ret.file.getPath())) {
                    return new FileCheckResult(lastCheckResult = CHECK_SKIP, file);
                }
            }
        }

        String path = filePath;
        if (path.contains("/")) {
            path = PathCaseUtils.toLowerCase(path);
        }

        lastCheckResult = CHECK_ADD;
        if (whiteListSize > 0) {
            WhiteListItem item = whiteListMap.get(path);
            if (item != null) {

                this.onUserIgnoreFilie(filePath);

                if (0 != (config & 0x20)) {
                    return new FileCheckResult(
                            lastCheckResult = CHECK_SKIP, file);
                }

                lastCheckResult = CHECK_USER;
            }
        }

        // Everything after the last '.' in the whole path; index 0 is excluded. Example:
        // "/storage/a/song.MP3" gives "MP3", which the case-insensitive table maps to
        // EF_TYPE_AUDIO (2).
        int discardIndex = filePath.lastIndexOf('.');
        String extension = null;
        if (discardIndex > 0) {
            extension = filePath.substring(discardIndex + 1);
        }
        if (extension == null) {
            return new FileCheckResult(lastCheckResult, file);
        }

        initExtensionMap();

        if (isStop()) {
            return new FileCheckResult(lastCheckResult, file);
        }

        if (isStop()) {
            return new FileCheckResult(lastCheckResult, file);
        }
        Integer iType = extensionTypes.get(extension);
        if (iType == null) {
            return new FileCheckResult(lastCheckResult = CHECK_SKIP, file);
        }

        int type = iType;

        if (((EF_TYPE_PICTURE == type) || (EF_TYPE_VIDEO == type))) {
            String dirConverse = PathCaseUtils.toLowerCase(filePath);
            String dirTumbnails = PathCaseUtils.toLowerCase(ScanPaths.thumbnailsPath) + "/";

            if (dirConverse.startsWith(dirTumbnails)) {
                // Cutting the original-case path at the length of the lowercased prefix works
                // because lowercasing keeps the length here; sub is what lies below the thumbnails
                // folder.
                String sub = filePath.substring(dirTumbnails.length());
                if (!sub.contains("/")) {
                    // thumbnails下的一层文件不加入扫描结果
                    lastCheckResult = CHECK_SKIP;
                    return new FileCheckResult(lastCheckResult, file);
                }
            }
        }

        // The ignored-type mask applies only to files the white list did not already mark.
        // Example: ignoreMask 0x80 with an .apk (7) reports the path as ignored, then returns SKIP
        // or USER depending on config bit 0x20.
        if (lastCheckResult == CHECK_ADD) {
            if (0 != (ignoreMask & (1 << type))) {
                this.onUserIgnoreFilie(filePath);
                if (0 != (config & 0x20)) {
                    return new FileCheckResult(
                            lastCheckResult = CHECK_SKIP, type, file);
                }
                lastCheckResult = CHECK_USER;
            }
        }

        return new FileCheckResult(lastCheckResult, type, file);
    }

    /**
     * Synchronized lazy build, done once per instance. The TreeMap uses CASE_INSENSITIVE_ORDER so
     * "MP4" and "mp4" find the same entry; an extension listed twice keeps the category from its
     * last put.
     */
    @SuppressWarnings("unchecked")
    private synchronized void initExtensionMap() {
        if (null == extensionList) {
            extensionList = new ArrayList<String>();
        }

        if (null == extensionTypes) {
            extensionTypes = new TreeMap(String.CASE_INSENSITIVE_ORDER);
            this.putExtensions(new String[]{"wav", "ogg", "3ga", "m4a",
                    "mp3", "amr", "aac", "smp", "auc", "mrm", "wma", "mid",
                    "flac", "aiff", "ape"}, EF_TYPE_AUDIO);

            this.putExtensions(new String[]{"avi", "flv", "3gp", "mp4", "m4v",
                    "m3g", "f4v", "slv", "bdv", "swf", "storm", "anim", "wmv",
                    "mpeg", "3gpp", "3g2", "", "asf", "vob", "rmvb", "mkv",
                    "mpg", "hd2"}, EF_TYPE_VIDEO);
            this.putExtensions(new String[]{"jpg", "png", "gif", "sic", "jpeg",
                    "view", "ccz", "wbmp", "dds", "raw", "ps", "psd", "pngdt",
                    "pig", "ast", "bmp", "tga", "thumb", "wbmp"}, EF_TYPE_PICTURE);
            this.putExtensions(new String[]{"text", "string", "txt", "info",
                    "pdf", "doc", "docx", "xslx", "cpt", "xls", "csv", "wps",
                    "et", "dps", "ppt", "pptx", "chm"}, EF_TYPE_BOOK);
            this.putExtensions(new String[]{"zip", "pack", "7z", "gz", "rar",
                    "iso", "cbr", "tar", "mtz", "ace", "pvr", "atc", "ktx",
                    "etc", "ddspvr"}, EF_TYPE_ARCHIVE);
            this.putExtensions(new String[]{"gpk"}, EF_TYPE_GPK);
            this.putExtensions(new String[]{"apk"}, EF_TYPE_APK);
            this.putExtensions(new String[]{"obb"}, EF_TYPE_GAMEDATA);
            this.putExtensions(new String[]{"!mv"}, EF_TYPE_MERGE_VIDEO);
            this.putExtensions(new String[]{"bak", "backup"}, EF_TYPE_BACKUP);
        }
    }

    /**
     * A null array adds nothing; extensionTypes must already exist, which initExtensionMap
     * ensures.
     */
    private void putExtensions(String[] exts, int type) {
        if (null == exts) {
            return;
        }

        for (String ext : exts) {
            this.extensionTypes.put(ext, type);
        }
    }

    /**
     * 获取合并路径的中文名称，并且设置该SDcardRubbishResult合并文件的类型，合并文件的显示描述，合并文件的包名
     *
     * @param strPath             :传入的当前路径
     * @param sDcardRubbishResult :详细扫描的结果集
     */
    private String resolveMergedPath(String strPath,
                                     SDcardRubbishResult sDcardRubbishResult) {
        if (null != storageDirs && !storageDirs.isEmpty()) {
            for (String baseDir : storageDirs) {
                baseDir += "/"; // 这个是基本路径，strPath依然包含的是绝对路径
                if (strPath.startsWith(baseDir + baofengDirString)) {
                    sDcardRubbishResult
                            .setMergeType(4);
                    strPath = strPath.substring(baseDir.length()
                            + baofengDirString.length());
                    int lastFoldId = strPath.indexOf("/");
                    if (lastFoldId != -1) {
                        strPath = strPath.substring(0, lastFoldId);
                    }
                    lastFoldId = strPath.lastIndexOf("-");
                    if (lastFoldId != -1) {
                        // 保留最后一个-之后的部分
                        strPath = strPath.substring(lastFoldId + 1);
                        sDcardRubbishResult.setAlertInfo(context
                                .getString(R.string.junk_tag_big_file_mergedfile_desc_baofeng));
                        sDcardRubbishResult.setAppName(baofengPkgNameString);
                    }
                } else {
                    for (String path : this.mergedFileInfos.keySet()) {
                        if (strPath.startsWith(baseDir + path)) {
                            strPath = this.mergedFileInfos.get(path).getLabel();
                            sDcardRubbishResult.setAlertInfo(this.mergedFileInfos.get(path).getDescription());
                            sDcardRubbishResult.setAppName(this.mergedFileInfos.get(path).getPackageName());
                            break;
                        }
                    }
                }
            }
        }
        return strPath;
    }

    /**
     * Maps files under well-known folders directly below a volume root to localized names, falling
     * back to defStr. path keeps its original case, so these prefixes are case-sensitive and
     * written with their usual capitals.
     */
    private String getFolderDisplayName(String path, String defStr) {
        if (TextUtils.isEmpty(path)) {
            return defStr;
        }
        int length = 0;
        if (null != storageDirs && !storageDirs.isEmpty()) {
            for (String baseDir : storageDirs) {
                baseDir += "/";
                if (!path.startsWith(baseDir)) {
                    continue;
                }
                length = baseDir.length();
                // Switching on the first character after the root keeps each path to a few prefix
                // tests.
                char nextLetter = path.charAt(length);
                switch (nextLetter) {
                    case '.':
                        if (path.startsWith(".SMT/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_smt);
                        } else if (path.startsWith(".llogs/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_llogs);
                        } else if (path.startsWith(".thumbnails/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_thumbnails);
                        }
                        break;
                    case 'D':

                        if (path.startsWith("DCIM/.thumbnails/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_d_thumbnails);
                        } else if (path.startsWith("", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_d_100media);
                        }
                        break;
                    case 'C':
                        if (path.startsWith("Camera/.thumbnails/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_c_thumbnails);
                        }
                        break;
                    case 'M':
                        if (path.startsWith("MIUI/userbook/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_mi_userbook);
                        } else if (path.startsWith("MIUI/Gallery/DemoVideo/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_miui_gallerydemovideo);
                        }
                        break;
                    case 'S':
                        if (path.startsWith("Samsung/Movie/", length)
                                || path.startsWith("Samsung/Video/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_s_movie);
                        } else if (path.startsWith("SamsungDic/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_s_dic);
                        } else if (path.startsWith("Samsung/Video/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_samsung_video);
                        }
                        break;
                    case 'A':
                        if (path.startsWith("Android/data/com.google.android.apps.translate/files/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_android_data_google_file);
                        } else {
                            // Outside the one listed folder, only .obb files get further
                            // treatment; any other file returns defStr at once.
                            if (!path.endsWith(".obb")) {
                                return defStr;
                            }
                            String strPkgNameString = new String(EncodedStrings.decode(""));
                            String strPkgTagString = null;
                            if (path.startsWith(strPkgNameString + "obb/", length)) {
                                strPkgTagString = "obb/";
                            } else if (path.startsWith(strPkgNameString + "data/", length)) {
                                strPkgTagString = "data/";
                            }
                            if (strPkgTagString != null) {
                                // For an .obb under the decoded prefix followed by "obb/" or
                                // "data/", the next folder name is returned as the package name.
                                // Example: "<prefix>obb/com.x.y/main.obb" yields "com.x.y", which
                                // findExtraAndroidFile then looks up among installed packages.
                                String pkgName = path.substring(length
                                        + strPkgNameString.length()
                                        + strPkgTagString.length());
                                int lastFoldId = pkgName.indexOf("/");
                                if (lastFoldId != -1) {
                                    pkgName = pkgName.substring(0, lastFoldId);
                                }
                                if (path.contains(".")) {
                                    return pkgName;
                                }
                            }
                        }
                        break;
                    case 'r':
                        if (path.startsWith("roms/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_sys_rom);
                        }
                        break;
                    case 't':
                        if (path.startsWith("tencent/QQfile_recv/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_tencent_qqfile);
                        }
                        break;
                    case 'W':
                        if (path.startsWith("WhatsApp/Media/WhatsApp Video/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_whatsapp_media_video);
                        }
                        break;
                    case 'd':
                        if (path.startsWith("", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_d_100media);
                        } else if (path.startsWith("demovideo/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_demovideo);
                        } else if (path.startsWith("downloadmanager/", length)) {
                            return context.getString(R.string.junk_tag_junk_big_name_downloadmanager);
                        }
                        break;
                }
            }
        }

        return defStr;
    }

    /**
     * Sets the result's "from" text. Paths not under a given volume root set "" only when nothing
     * is set yet. A path under a root takes the first non-empty of: the app label (obb only), the
     * folder tag, or the top-folder tag. All volumes are visited, so a later non-matching root
     * keeps a name already found.
     */
    private void fillFromName(SDcardRubbishResult result) {
        if (!assertionsOff
                && result == null) {
            throw new AssertionError();
        }

        if (!this.checkLockedStatus) {
            result.setFromName(null);
            return;
        }

        // Lowercased here because getFolderTag and getAppLabelFromPath expect lowercase paths.
        String filePath = PathCaseUtils.toLowerCase(result.getStrDirPath());
        if (null != storageDirs && !storageDirs.isEmpty()) {
            for (String base : storageDirs) {
                base += "/";
                if (!filePath.startsWith(base)) {
                    if (TextUtils.isEmpty(result.getFromName())) {
                        result.setFromName("");
                    }
                    continue;
                }
                if (result.getIconCategory() == EF_TYPE_GAMEDATA) {
                    String appName = getAppLabelFromPath(filePath);
                    if (!TextUtils.isEmpty(appName)) {
                        result.setFromName(appName);
                        continue;
                    }
                }

                String tag = this.getFolderTag(filePath, base);
                if (!TextUtils.isEmpty(tag)) {
                    result.setFromName(tag);
                    continue;
                }

                // When this yields an empty name, the top-folder tag computed from the
                // original-case path is used instead.
                String mergedFileName = this.getMergedFileName(filePath);

                if (TextUtils.isEmpty(mergedFileName)) {
                    mergedFileName = this.getTopFolderTag(
                            result.getStrDirPath(), base);
                }

                result.setFromName(mergedFileName);
            }
        } else {
            result.setFromName("");
        }

    }

    /**
     * Uses the first folder below the root as the tag, keeping its leading '/'. Example: base
     * "/storage/a/" and path "/storage/a/Movies/x.mkv" give subPath "/Movies/x.mkv" and folderName
     * "/Movies". A file directly in the root returns "".
     */
    private String getTopFolderTag(String path, String base) {
        assert (!TextUtils.isEmpty(path));

        String subPath = path.substring(base.length() - 1);
        int sep = subPath.indexOf('/', 1);
        if (sep < 0) {
            return "";
        }

        String folderName = subPath.substring(0, sep);
        if (TextUtils.isEmpty(folderName)) {
            return "";
        }

        String rlt = context.getString(
                R.string.junk_tag_big_file_from_name_fmt, folderName);
        return rlt;
    }

    /**
     * Synchronized; needs a context for the string resources and returns early without one. The
     * table is cleared first so that repeated calls do not keep stale entries. It then registers
     * ten prefix entries, each with label and description resources, and builds the map-data table
     * last.
     */
    private synchronized void initMergedFileInfos() {
        if (context == null) {
            return;
        }
        mergedFileInfos.clear();
        mergedFileInfos.put(new String(EncodedStrings.decode("")), new MergedFileInfo(
                new String(EncodedStrings.decode("")), context.getString(
                R.string.junk_tag_big_file_mergedfile_name_navitel),
                context.getString(
                        R.string.junk_tag_big_file_mergedfile_desc_navitel)));
        String packageName = new String(EncodedStrings.decode(""));
        mergedFileInfos.put(
                new String(EncodedStrings.decode("")),
                new MergedFileInfo(
                        packageName,
                        context.getString(R.string.junk_tag_big_file_mergedfile_name_aura),
                        context.getString(R.string.junk_tag_big_file_mergedfile_desc_aura)));
        mergedFileInfos.put(new String(EncodedStrings.decode("")), new MergedFileInfo(
                new String(EncodedStrings.decode("")), context.getString(
                R.string.junk_tag_big_file_mergedfile_name_downloader),
                context.getString(R.string.junk_tag_big_file_mergedfile_desc_downloader)));
        mergedFileInfos.put(
                new String(EncodedStrings.decode("")),
                new MergedFileInfo(
                        packageName,
                        context.getString(R.string.junk_tag_big_file_mergedfile_name_sygic),
                        context.getString(R.string.junk_tag_big_file_mergedfile_desc_sygic)));
        mergedFileInfos.put(new String(EncodedStrings.decode("")), new MergedFileInfo(
                new String(EncodedStrings.decode("")), context.getString(
                R.string.junk_tag_big_file_mergedfile_name_yandex),
                context.getString(R.string.junk_tag_big_file_mergedfile_desc_yandex)));
        mergedFileInfos.put(new String(EncodedStrings.decode("")), new MergedFileInfo(
                new String(EncodedStrings.decode("")), context.getString(
                R.string.junk_tag_big_file_mergedfile_name_vk),
                context.getString(R.string.junk_tag_big_file_mergedfile_desc_vk)));
        mergedFileInfos.put(new String(EncodedStrings.decode("")), new MergedFileInfo(
                new String(EncodedStrings.decode("")), context.getString(
                R.string.junk_tag_big_file_mergedfile_name_goapk),
                context.getString(R.string.junk_tag_big_file_mergedfile_desc_goapk)));
        mergedFileInfos.put(new String(EncodedStrings.decode("")), new MergedFileInfo(
                new String(EncodedStrings.decode("")), context
                .getString(R.string.junk_tag_big_file_mergedfile_name_ucbrowser),
                context.getString(R.string.junk_tag_big_file_mergedfile_desc_ucbrowser)));
        mergedFileInfos.put(new String(EncodedStrings.decode("")), new MergedFileInfo(
                new String(EncodedStrings.decode("")), context.getString(
                R.string.junk_tag_big_file_mergedfile_name_duokan),
                context.getString(R.string.junk_tag_big_file_mergedfile_desc_duokan)));
        mergedFileInfos
                .put(new String(EncodedStrings.decode("")),
                        new MergedFileInfo(
                                new String(EncodedStrings.decode("")),
                                context.getString(R.string.junk_tag_big_file_mergedfile_name_googletransfer),
                                context.getString(R.string.junk_tag_big_file_mergedfile_desc_googletransfer)));
        this.baiduMapFiles = this.composeBaiduMapBigFile();
    }

    /**
     * Copies the white list into whiteListMap keyed by path, skipping entries with an empty path;
     * a repeated path replaces the earlier item. The cached size is updated only when a list was
     * returned.
     */
    private void loadRfWhiteList() {
        IWhiteList whilteList = JunkUtils.getWhiteListImpl();
        if (null == whilteList) {
            return;
        }

        List<WhiteListItem> list = whilteList.getRFWhiteList();
        if (list != null) {
            for (WhiteListItem item : list) {
                if (!TextUtils.isEmpty(item.getPath())) {
                    this.whiteListMap.put(item.getPath(), item);
                }
            }
            this.whiteListSize = this.whiteListMap.size();
        }
    }

    /**
     * For each mounted volume, reads a JSON array from the config file "DVUserdat.cfg" in the
     * decoded folder and decodes it as GBK. Each object's "lp" value plus ".dat", under the same
     * folder, is lowercased and mapped to its "ln" display name. With no volumes, or no config
     * file, the table is empty.
     */
    public IndexedArrayMap<String, String> composeBaiduMapBigFile() {
        IndexedArrayMap<String, String> ret = new IndexedArrayMap<String, String>();
        VolumeUtils volumeUtils = new VolumeUtils();
        List<String> list = volumeUtils.getMountedVolumePaths();
        if (null == list || list.isEmpty()) {
            return ret;
        }
        String fileName = new String(EncodedStrings.decode(""));
        String fileString = null;
        StringBuilder buffer = new StringBuilder();
        for (String volumePath : list) {
            volumePath = volumePath + "/";
            buffer.delete(0, buffer.length()).append(volumePath);
            buffer.append(fileName).append("DVUserdat.cfg");
            fileString = buffer.toString();
            File file = new File(fileString);
            // 百度地图配置文件存在，下面就解析
            if (file.exists()) {
                StringBuilder bd = new StringBuilder();
                JSONArray jArray = null;
                try {
                    // The whole file is read into one buffer sized by available(); a read failure
                    // leaves the text empty, so the parse below throws and is caught.
                    FileInputStream isr = new FileInputStream(file);
                    byte[] buffer1 = new byte[isr.available()];
                    isr.read(buffer1);
                    String string = new String(buffer1, "GBK");
                    isr.close();
                    bd.append(string);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    jArray = new JSONArray(bd.toString());

                    // A missing "ln" or "lp" key throws JSONException and stops this volume's
                    // loop, keeping the entries already added.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.getJSONObject(i);
                        String ln = object.getString("ln");
                        buffer.delete(0, buffer.length()).append(volumePath);
                        buffer.append(fileName).append(object.getString("lp"))
                                .append(".dat");
                        ret.put(PathCaseUtils.toLowerCase(buffer.toString()), ln);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
