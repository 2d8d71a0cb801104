/*
 * Holds the constants that shape a month-report record: the version and event-type codes, the
 * content URI the record is inserted into, and the column names of the inserted row. It also holds
 * the JSON section and field keys and the category labels for large files.
 */
package com.miui.optimizecenter.monthreport;

final class MonthReportConstant {
    /**
     * CleanerDataReporter always sends version 1, with event 1001 after a single scan or 1002
     * after a full scan.
     */
    public final static int SINGLE_VERSION_ALTEREL_INT = 1;
    public final static int SINGLE_EVENT_TYPE_ALTEREL_INT = 1001;
    public final static int FULL_VERSION_ALTEREL_INT = 1;
    public final static int FULL_EVENT_TYPE_ALTEREL_INT = 1002;
    
    /**
     * Target of ContentResolver.insert; each row carries the four KEY_ columns below, with the
     * whole JSON record stored as a string under data.
     */
    public final static String URL = "content://com.miui.monthreport/report_json";
    public final static String KEY_PKGNAME_STR = "pkgName";
    public final static String KEY_EVENT_TYPE_STR = "eventType";
    public final static String KEY_VERSION_STR = "version";
    public final static String KEY_DATA_STR = "data";
    
    /**
     * The section keys name the top-level entries of the record, and the subkeys name the fields
     * inside each section; rank holds the per-item array beside the section total.
     */
    public final class AlteRelDataKey {
        public final static String ALTEREL_PKGNAME_STR = "com.miui.alterel";
        public final static String ALTEREL_KEY_CACHE_STR = "cache";
        public final static String ALTEREL_KEY_ADVERTISE_STR = "advertise";
        public final static String ALTEREL_KEY_INSTALLER_STR = "installer";
        public final static String ALTEREL_KEY_RESIDUAL_STR = "residual";
        public final static String ALTEREL_KEY_BIGFILE_STR = "bigFile";
        public final static String ALTEREL_KEY_APPUNIST_STR = "appUnist";
        public final static String ALTEREL_SUBKEY_SIZE_STR = "size";
        public final static String ALTEREL_SUBKEY_PKGNAME_STR = "pkgName";
        public final static String ALTEREL_SUBKEY_APPNAME_STR = "appName";
        public final static String ALTEREL_SUBKEY_TYPENAME_STR = "typeName";
        public final static String ALTEREL_SUBKEY_FILETYPE_STR = "fileType";
        public final static String ALTEREL_SUBKEY_RANK_STR = "rank";
    }
    
    /**
     * Labels that getCategoryFromPath returns for a large-file extension; other covers both
     * "unknown" and any extension no check matches.
     */
    public final class LargeFileType {
        public final static String LARGE_FILE_TYPE_IMAGE = "image";
        public final static String LARGE_FILE_TYPE_MUSIC = "music";
        public final static String LARGE_FILE_TYPE_VIDEO = "video";
        public final static String LARGE_FILE_TYPE_APK = "apk";
        public final static String LARGE_FILE_TYPE_ARCHIVE = "archive";
        public final static String LARGE_FILE_TYPE_OTHER = "other";
    }
}
