/*
 * Collects the items removed during a clean and reports their sizes as one JSON record through a
 * content provider. Callers pass each removed path with its scan type to deleteFileWithType, which
 * looks up the matching model in CleanDataManager and appends it to one of six per-category lists.
 * A later reportCleanerData call builds a JSON object with one section per non-empty list. It
 * inserts that object with the package name, event type and version, and then clears all six
 * lists. The lists are the state shared between those two calls, so items build up until a report
 * actually inserts a row.
 */
package com.miui.optimizecenter.monthreport;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.miui.optimizecenter.CleanDataManager;
import com.miui.optimizecenter.manager.uselessmodel.APKModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheGroupModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheModel;
import com.miui.optimizecenter.manager.uselessmodel.InstalledAppModel;
import com.miui.optimizecenter.manager.uselessmodel.LargeFileModel;
import com.miui.optimizecenter.manager.uselessmodel.ObsoleteModel;
import com.miui.optimizecenter.manager.uselessmodel.ResidualModel;
import com.miui.optimizecenter.util.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CleanerDataReporter {

    private Context mContext;
    /**
     * Used only by getCategoryFromPath; both this and ZIP_EXTS are compared ignoring case.
     */
    private static String APK_EXT = "apk";
    private static String[] ZIP_EXTS = new String[] {
            "zip", "rar"
    };
    private CleanDataManager mCleanDataManager;

    /**
     * Each list holds the models recorded since the last report; deleteFileWithType fills them and
     * only a report that inserts a row empties them.
     */
    private List<AppCacheModel> mCacheList = new ArrayList<AppCacheModel>();
    private List<ObsoleteModel> mAdList = new ArrayList<ObsoleteModel>();
    private List<APKModel> mApkList = new ArrayList<APKModel>();
    private List<ResidualModel> mResidualList = new ArrayList<ResidualModel>();
    private List<LargeFileModel> mLargeFileList = new ArrayList<LargeFileModel>();
    private List<InstalledAppModel> mInstalledAppList = new ArrayList<InstalledAppModel>();

    public CleanerDataReporter(Context context) {
        mContext = context;
        mCleanDataManager = CleanDataManager.getInstance(context);
    }

    /**
     * The version is always SINGLE_VERSION_ALTEREL_INT (1); fullScan only picks the event type,
     * 1002 when true and 1001 when false.
     */
    public void reportCleanerData(boolean fullScan) {
        reportByVersionAndEventType(MonthReportConstant.SINGLE_VERSION_ALTEREL_INT,
                fullScan ? MonthReportConstant.FULL_EVENT_TYPE_ALTEREL_INT : MonthReportConstant.SINGLE_EVENT_TYPE_ALTEREL_INT);
    }

    /**
     * A section goes into the record only when its list is non-empty and its builder returns
     * non-null, so the record carries just the categories with something to report.
     */
    private void reportByVersionAndEventType(int versionCode, int eventType) {
        JSONObject cleanerJson = new JSONObject();
        try {
            JSONObject cacheJson;
            if (!mCacheList.isEmpty()) {
                cacheJson = getCacheCleanerData();
                if (cacheJson != null) {
                    cleanerJson.put(MonthReportConstant.AlteRelDataKey.ALTEREL_KEY_CACHE_STR, cacheJson);
                }
            }

            if (!mAdList.isEmpty()) {
                cacheJson = getAdCleanerData();
                if (cacheJson != null) {
                    cleanerJson.put(MonthReportConstant.AlteRelDataKey.ALTEREL_KEY_ADVERTISE_STR,
                            cacheJson);
                }
            }

            if (!mApkList.isEmpty()) {
                cacheJson = getApkCleanerData();
                if (cacheJson != null) {
                    cleanerJson.put(MonthReportConstant.AlteRelDataKey.ALTEREL_KEY_INSTALLER_STR,
                            cacheJson);
                }
            }

            if (!mResidualList.isEmpty() && getResidualCleanerData() != null) {
                cleanerJson.put(MonthReportConstant.AlteRelDataKey.ALTEREL_KEY_RESIDUAL_STR,
                        getResidualCleanerData());
            }

            if (!mLargeFileList.isEmpty()) {
                cacheJson = getLargeFileCleanerData();
                if (cacheJson != null) {
                    cleanerJson.put(MonthReportConstant.AlteRelDataKey.ALTEREL_KEY_BIGFILE_STR,
                            cacheJson);
                }
            }
            if (!mInstalledAppList.isEmpty()) {
                cacheJson = getInstalledAppCleanerData();
                if (cacheJson != null) {
                    cleanerJson.put(MonthReportConstant.AlteRelDataKey.ALTEREL_KEY_APPUNIST_STR,
                            cacheJson);
                }
            }
            
            // If every section was skipped, no row is inserted and the lists are not cleared, so
            // their models stay and are reported on the next call.
            if (cleanerJson.length() != 0) {
                ContentValues values = new ContentValues();
                values.put(MonthReportConstant.KEY_PKGNAME_STR, mContext.getPackageName());
                values.put(MonthReportConstant.KEY_EVENT_TYPE_STR, eventType);
                values.put(MonthReportConstant.KEY_VERSION_STR, versionCode);
                values.put(MonthReportConstant.KEY_DATA_STR, cleanerJson.toString());
                mContext.getContentResolver().insert(
                        Uri.parse(MonthReportConstant.URL), values);
                // Clearing after the insert means the next report covers only later deletions; if
                // the insert throws, control jumps to the catch and the lists keep their models.
                mCacheList.clear();
                mAdList.clear();
                mApkList.clear();
                mResidualList.clear();
                mLargeFileList.clear();
                mInstalledAppList.clear();
            }
        } catch (Exception e) {
            // Every exception, including one from the provider, is swallowed here, so the caller
            // gets no signal that the report failed.
            e.printStackTrace();
        }
    }

    /**
     * Sums the sizes of the recorded ad models into a single {size: total} object; the result is
     * null only when the put throws.
     */
    private JSONObject getAdCleanerData() {
        long size = 0;
        for (ObsoleteModel adModel : mAdList) {
            size += adModel.getSize();
        }
        JSONObject json = new JSONObject();
        try {
            json.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_SIZE_STR, size);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Same shape as the ad section: one total size for all recorded APK models.
     */
    private JSONObject getApkCleanerData() {
        long size = 0;
        for (APKModel apkModel : mApkList) {
            size += apkModel.getSize();
        }
        JSONObject json = new JSONObject();
        try {
            json.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_SIZE_STR, size);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Same shape as the ad section: one total size for all recorded residual models.
     */
    private JSONObject getResidualCleanerData() {
        long size = 0;
        for (ResidualModel residualModel : mResidualList) {
            size += residualModel.getSize();
        }
        JSONObject json = new JSONObject();
        try {
            json.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_SIZE_STR, size);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Merges cache entries by package name, so two entries for one package with sizes 100 and 50
     * become a single group of 150. It returns {size: sum of groups, rank: [per-package objects]}.
     */
    private JSONObject getCacheCleanerData() {
        Map<String, AppCacheGroupModel> groups = new HashMap<String, AppCacheGroupModel>();
        for (AppCacheModel model : mCacheList) {
            String pkgName = model.getPackageName();
            // Entries under these two marker package names are skipped; if every entry is one of
            // them, no group exists and the method returns null, so the cache section is left out.
            if (pkgName.equals("pkg_empty_folder") || pkgName.equals("pkg_system_cache")) {
                continue;
            }
            if (groups.containsKey(pkgName)) {
                AppCacheGroupModel group = groups.get(pkgName);
                group.setSize(group.getSize() + model.getSize());
            } else {
                AppCacheGroupModel group = new AppCacheGroupModel();
                group.setPackageName(pkgName);
                // The app name is looked up only once per package, when its first entry creates
                // the group.
                group.setName(AndroidUtils.getAppName(mContext, pkgName).toString());
                group.setSize(model.getSize());
                groups.put(pkgName, group);
            }
        }
        JSONArray jsonArr = new JSONArray();
        long sizeTotal = 0;
        // HashMap iteration decides the order of the rank array, not the group sizes.
        for (AppCacheGroupModel group : groups.values()) {
            try {
                // The size is added before the puts, so a group whose put throws still counts in
                // the total but is missing from the array.
                sizeTotal += group.getSize();
                JSONObject json = new JSONObject();
                
                json.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_SIZE_STR, group.getSize());
                json.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_APPNAME_STR, group.getName());
                json.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_PKGNAME_STR,
                        group.getPackageName());
                jsonArr.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonTotal;
        if (jsonArr.length() == 0) {
            jsonTotal = null;
        } else {
            jsonTotal = new JSONObject();
            try {
                jsonTotal.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_SIZE_STR, sizeTotal);
                jsonTotal.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_RANK_STR, jsonArr);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonTotal = null;
            }
        }
        return jsonTotal;
    }

    /**
     * Merges large files by the extension MediaFile extracts from each path, so a.mp4 of 300 and
     * b.mp4 of 200 become a single "mp4" entry of 500. Each entry also carries the category label
     * for that extension.
     */
    private JSONObject getLargeFileCleanerData() {
        Map<String, Long> groups = new HashMap<String, Long>();
        for (LargeFileModel model : mLargeFileList) {
            String ext = MediaFile.getExtName(model.getPath());
            if (groups.containsKey(ext)) {
                groups.put(ext, groups.get(ext) + model.getSize());
            } else {
                groups.put(ext, model.getSize());
            }
        }
        JSONArray jsonArr = new JSONArray();
        long sizeTotal = 0;
        for (Map.Entry<String, Long> group : groups.entrySet()) {
            JSONObject json = new JSONObject();
            try {
                sizeTotal += group.getValue();
                String fileType = group.getKey();
                String typeName = getCategoryFromPath(fileType);
                json.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_FILETYPE_STR, fileType);
                json.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_TYPENAME_STR,
                        typeName);
                json.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_SIZE_STR, group.getValue().longValue());
                jsonArr.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonTotal;
        // An empty array, meaning every put failed, yields null so the big-file section is left
        // out.
        if (jsonArr.length() == 0) {
            jsonTotal = null;
        } else {
            jsonTotal = new JSONObject();
            try {
                jsonTotal.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_SIZE_STR, sizeTotal);
                jsonTotal.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_RANK_STR, jsonArr);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonTotal = null;
            }
        }
        return jsonTotal;
    }

    /**
     * Builds one rank entry per recorded app, holding only its name and package. The app's
     * internal plus external size goes into the section total alone, so an app with 10 internal
     * and 2 external adds 12 to the total.
     */
    private JSONObject getInstalledAppCleanerData() {
        long sizeTotal = 0;
        JSONArray jsonArr = new JSONArray();
        for (InstalledAppModel model : mInstalledAppList) {
            JSONObject json = new JSONObject();
            try {
                sizeTotal += model.getSizeStats().internalSize + model.getSizeStats().externalSize;
                json.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_APPNAME_STR,AndroidUtils.getAppName(mContext, model.getPackageName()).toString());
                json.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_PKGNAME_STR,model.getPackageName());
                jsonArr.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonTotal;
        if (jsonArr.length() == 0) {
            jsonTotal = null;
        } else {
            jsonTotal = new JSONObject();
            try {
                jsonTotal.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_SIZE_STR, sizeTotal);
                jsonTotal.put(MonthReportConstant.AlteRelDataKey.ALTEREL_SUBKEY_RANK_STR, jsonArr);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonTotal = null;
            }
        }
        return jsonTotal;
    }
    
    /**
     * Checks run in a fixed order: the literal "unknown" maps to other. Then, if MediaFile knows
     * the extension, audio, video and image are tested in that order, then apk, then zip or rar.
     * For example, "RAR" with no media type matches ZIP_EXTS ignoring case and returns archive.
     */
    private static String getCategoryFromPath(String ext) {
        if (ext.equals("unknown")) {
            return MonthReportConstant.LargeFileType.LARGE_FILE_TYPE_OTHER;
        }
        MediaFile.MediaFileType fileType = MediaFile.getFileType(ext);
        if (fileType != null) {
            if (MediaFile.isAudioFileType(fileType.fileType)) {
                return MonthReportConstant.LargeFileType.LARGE_FILE_TYPE_MUSIC;
            }
            if (MediaFile.isVideoFileType(fileType.fileType)) {
                return MonthReportConstant.LargeFileType.LARGE_FILE_TYPE_VIDEO;
            }
            if (MediaFile.isImageFileType(fileType.fileType)) {
                return MonthReportConstant.LargeFileType.LARGE_FILE_TYPE_IMAGE;
            }
        }
        
        if (ext.equalsIgnoreCase(APK_EXT)) {
            return MonthReportConstant.LargeFileType.LARGE_FILE_TYPE_APK;
        }
        
        if (matchExts(ext, ZIP_EXTS)) {
            return MonthReportConstant.LargeFileType.LARGE_FILE_TYPE_ARCHIVE;
        }
        return MonthReportConstant.LargeFileType.LARGE_FILE_TYPE_OTHER;
    }
    
    /**
     * Returns true when ext equals any entry of exts, ignoring case; an empty array always yields
     * false.
     */
    private static boolean matchExts(String ext, String[] exts) {
        for (String e : exts) {
            if (e.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records one deleted item for the next report. scanType picks the category and path is the
     * key passed to CleanDataManager. A null model or an unlisted scanType adds nothing, and the
     * same path passed twice is added twice, so its size is counted twice.
     */
    public void deleteFileWithType(int scanType, String path) {
        switch (scanType) {
        case 1: // cache
            AppCacheModel cacheModel = mCleanDataManager.getCacheModel(path);
            if (cacheModel != null) {
                mCacheList.add(cacheModel);
            } else {
                // A second lookup is tried only when the first cache lookup returns null.
                cacheModel = mCleanDataManager.getSelmeVioCacheModel(path);
                if (cacheModel != null) {
                    mCacheList.add(cacheModel);
                }
            }

            break;
        case 2: // residual
            ResidualModel residualModel = mCleanDataManager.getResidualModel(path);
            if (residualModel != null) {
                mResidualList.add(residualModel);
            }
            break;
        case 8: // ad
            ObsoleteModel adModel = mCleanDataManager.getAdModel(path);
            if (adModel != null) {
                mAdList.add(adModel);
            }
            break;
        case 16: // apk
            APKModel apkModel = mCleanDataManager.getApkModel(path);
            if (apkModel != null) {
                mApkList.add(apkModel);
            }
            break;
        case 128: // large file
            LargeFileModel largeFileModel = mCleanDataManager.getLargeFileModel(path);
            if (largeFileModel != null) {
                mLargeFileList.add(largeFileModel);
            }
            break;
        case 512: // installed app
            InstalledAppModel installedModel = mCleanDataManager.getInstalledAppModel(path);
            if (installedModel != null) {
                mInstalledAppList.add(installedModel);
            }
            break;
        default:
            break;
        }
    }
}
