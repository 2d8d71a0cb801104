/*
 * Gathers the statistics of one residual-directory cloud scan and formats them as report
 * parameters. Callers set scan settings through the setters, copy query totals in with
 * applyQueryResult, feed per-directory results to countHits, and record per-key outcomes with
 * storeResult and setKeyType, which lowercase the key and create a QueryRecord that the setRecord
 * methods later patch. Hit and detect counters are split by result source: 1 counts as net, 2 as
 * hf or hr, 3 as cache. buildStatsQuery and buildPathParams turn the state into query-string text,
 * and reset clears counters and sets between scans.
 */
package com.alterel.cleancloud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.alterel.cleancloud.core.CloudQueryTimer;
import com.alterel.cleancloud.core.report.StatisticsRecord;
import com.alterel.cleancloud.core.residual.query.ResidualDirInfo;
import com.alterel.cleancloud.core.util.PathSegmentEncoder;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

public class CloudQueryStats {
    private boolean isLocalOnly;
    private int networkType;
    private int scanType;
    private int netQueryCount;
    private int netQueryFailedCount;
    /**
     * Elapsed time from CloudQueryTimer, taken in markQueryStart and narrowed to int.
     */
    private int originalQueryTime;
    /**
     * queryEnd minus queryStart; whichever of markQueryStart and applyQueryResult runs second
     * fills it, since each computes it only when the other timestamp is non-zero.
     */
    private int queryTime;
    private int netQueryTime;
    private int localQueryUseTime;
    private long queryStart;
    private long queryEnd;
    private int totalQueryCount;
    private int firstQueryCount;
    private int hfHitCount;
    private int hfGeneralHitCount;
    private int hfFirstHitCount;
    private int hfFirstGeneralHitCount;
    private int cacheHitCount;
    private int cacheGeneralHitCount;
    private int cacheFirstHitCount;
    private int cacheFirstGeneralHitCount;
    private int netTotalCount;
    private int netFirstCount;
    private int netHitCount;
    private int netGeneralHitCount;
    private int netFirstHitCount;
    private int netFirstGeneralHitCount;
    /**
     * Only ever 0 or 1: set to 1 by setLocalOnly(true) or by a network result in applyQueryResult,
     * and back to 0 only by reset.
     */
    private int userBreakCount;
    /**
     * The four detect counters are written under the resultsByKey lock, in storeResult and reset,
     * not under this object's lock.
     */
    private int totalDetectCount;
    private int hrDetectCount;
    private int cacheDetectCount;
    private int netDetectCount;
    private int totalPostSize;
    private int totalResponseSize;
    /**
     * Reported as mytype; it stays 1 because only the constructor assigns it.
     */
    private int type;
    /**
     * When true, buildStatsQuery reports scanType plus 100.
     */
    private boolean useFullScan;
    private boolean isNetworkResult;
    /**
     * Base directory without a trailing separator, or empty until setPackagePath gets a non-empty
     * value.
     */
    private String packagePath;
    private StatsDbHolder dbHolder;
    private HashSet pendingKeys;
    /**
     * Directory names counted as first queries; recordResult matches result.dirName against it for
     * the first-hit counters and the residual split.
     */
    private HashSet knownPackages;
    private HashSet extraPackages;
    /**
     * Lowercased packagePath/dirName for each result with non-zero status.
     */
    private HashSet lowercasePaths;
    /**
     * Lowercased key to the signId of its stored result.
     */
    private TreeMap resultsByKey;
    private TreeMap keyToType;
    /**
     * Package name to directory name for source-1 residual results whose directory is in
     * knownPackages; otherResidualPackages holds the rest.
     */
    private HashMap residualPackages;
    private HashMap otherResidualPackages;
    /**
     * Lowercased key to its QueryRecord; the first record for a key stays, and reset does not
     * clear this map.
     */
    private TreeMap recordsByKey;

    public CloudQueryStats() {
        super();
        this.packagePath = "";
        this.dbHolder = new StatsDbHolder();
        this.pendingKeys = new HashSet();
        this.knownPackages = new HashSet();
        this.extraPackages = new HashSet();
        this.lowercasePaths = new HashSet();
        this.resultsByKey = new TreeMap();
        this.keyToType = new TreeMap();
        this.residualPackages = new HashMap();
        this.otherResidualPackages = new HashMap();
        this.recordsByKey = new TreeMap();
        this.useFullScan = true;
        this.type = 1;
    }

    // Strips a leading '/', encodes each path segment and joins them with '+'.
    public static String encodePath(String source) {
        if(source.startsWith("/")) {
            source = source.substring(1);
        }

        if(TextUtils.isEmpty(source)) {
            return "";
        }

        // Empty segments add nothing but keep their '+', while split drops trailing empties:
        // "/a//b" gives encode(a)++encode(b), and "a/b/" gives encode(a)+encode(b).
        String[] parts = source.split("/");
        StringBuilder subStringBuilder = new StringBuilder();
        for(int i = 0; i < parts.length; ++i) {
            if(!TextUtils.isEmpty(parts[i])) {
                subStringBuilder.append(PathSegmentEncoder.encode(parts[i]));
            }

            if(i != parts.length - 1) {
                subStringBuilder.append('+');
            }
        }
        return subStringBuilder.toString();
    }

    public void setNetworkType(int type) {
        this.networkType = type;
    }

    public void setScanType(int type) {
        this.scanType = type;
    }

    public void setNetFirstCount(int netFirstCount) {
        this.netFirstCount = netFirstCount;
    }

    /**
     * Cuts packagePath and the one separator after it before encoding: with packagePath "/sdcard",
     * "/sdcard/Foo/bar" becomes "Foo/bar". The source must be at least one character longer than
     * packagePath or substring throws.
     */
    String buildPathKey(String source) {
        return CloudQueryStats.encodePath(source.substring(this.packagePath.length() + 1));
    }

    public void setOriginalQueryTime(long val) {
        // Values above Integer.MAX_VALUE wrap when cast to int.
        this.originalQueryTime = ((int)val);
    }

    public void markQueryStart(long start) {
        this.queryStart = start;
        if(this.queryEnd != 0) {
            this.queryTime = ((int)(this.queryEnd - this.queryStart));
        }

        this.setOriginalQueryTime(CloudQueryTimer.getElapsedTime());
    }

    public void addPendingKey(String key) {
        Object lock = this.pendingKeys;
        // Lowercasing happens before the lock, so a null key throws NullPointerException without
        // touching the set.
        key = key.toLowerCase();  
        synchronized(lock) {
            this.pendingKeys.add(key);
        }
    }

    public void checkNotEmpty(String source) {
        TextUtils.isEmpty(source);
    }

    /**
     * Maps result source 1 to the net counter, 2 to hf and 3 to cache; any other source is not
     * counted. countHit, countGeneralHit and countFirstGeneralHit split the same way.
     */
    private void countFirstHit(ResidualCloudQuery.DirQueryData hitData) {
        switch(hitData.source) {
            case 1: {
                ++this.netFirstHitCount;
                break;
            }
            case 2: {
                ++this.hfFirstHitCount;
                break;
            }
            case 3: {
                ++this.cacheFirstHitCount;
                break;
            }
        }

    }

    public void setFullScan(boolean isFullScan) {
        this.useFullScan = isFullScan;
    }

    /**
     * Durations are cast from long to int, and queryTime is filled here only if markQueryStart
     * already set a non-zero start.
     */
    public void applyQueryResult(ResidualCloudQuery.QueryStatistics queryResult) {
        this.localQueryUseTime = ((int)queryResult.localQueryUseTime);
        this.netQueryTime = ((int)queryResult.netQueryTime);
        this.queryEnd = queryResult.queryEndTime;
        this.netQueryCount = queryResult.netQueryCount;
        this.netQueryFailedCount = queryResult.netQueryFailedCount;
        this.totalQueryCount = queryResult.totalQueryCount;
        this.netTotalCount = queryResult.netTotalCount;
        this.isNetworkResult = queryResult.isNetworkResult;
        this.totalPostSize = queryResult.totalPostSize;
        this.totalResponseSize = queryResult.totalResponseSize;
        // A network result sets userBreakCount to 1, and a later non-network result leaves it at
        // 1.
        if(this.isNetworkResult && this.userBreakCount != 1) {
            this.userBreakCount = 1;
        }

        if(this.queryStart != 0) {
            this.queryTime = ((int)(this.queryEnd - this.queryStart));
        }
    }

    public void setPackagePath(String base) {
        // Null or empty input keeps the previous path.
        if(TextUtils.isEmpty(base)) {
            return;
        }

        // Only one trailing separator is removed: "/sdcard/" becomes "/sdcard", but "/a//" becomes
        // "/a/".
        if(base.charAt(base.length() - 1) == File.separatorChar) {
            this.packagePath = base.substring(0, base.length() - 1);
            return;
        }
        this.packagePath = base;
    }

    public void countHits(Collection collection) {
        if(collection == null || collection.isEmpty()) {
            return;
        }

        // The whole batch runs under this object's lock, so recordResult updates counters and sets
        // without further locking; every element must be a DirQueryData or the cast throws.
        synchronized(this) {
            Iterator iterator = collection.iterator();        
            while(iterator.hasNext()) {
                ResidualCloudQuery.DirQueryData hitData = (ResidualCloudQuery.DirQueryData)iterator.next();
                recordResult(hitData);                    
            }            
        }
    }

    private void countGeneralHit(ResidualCloudQuery.DirQueryData hitData) {
        switch(hitData.source) {
            case 1: {
                ++this.netGeneralHitCount;
                break;
            }
            case 2: {
                ++this.hfGeneralHitCount;
                break;
            }
            case 3: {
                ++this.cacheGeneralHitCount;
                break;
            }
        }
    }

    public void addExtraPackages(Collection packages) {
        if(packages == null || packages.isEmpty()) {
            return;
        }

        synchronized(this) {
            this.extraPackages.addAll(packages);
        }
    }

    private void countFirstGeneralHit(ResidualCloudQuery.DirQueryData hitData) {
        switch(hitData.source) {
            case 1: {
                ++this.netFirstGeneralHitCount;
                break;
            }
            case 2: {
                ++this.hfFirstGeneralHitCount;
                break;
            }
            case 3: {
                ++this.cacheFirstGeneralHitCount;
                break;
            }
        }
    }

    public void setLocalOnly(boolean isLocalOnly) {
        this.isLocalOnly = isLocalOnly;
        // Passing false does not clear a userBreakCount already set to 1.
        if(this.isLocalOnly && this.userBreakCount != 1) {
            this.userBreakCount = 1;
        }
    }

    public void setRecordType(String key, int type) {
        if(key == null) {
            return;
        }

        Object lock = this.recordsByKey;
        key = key.toLowerCase();
        synchronized(lock) {
            // Only patches a record that cacheResult already stored; an unknown key is ignored
            // rather than creating one.
            if(this.recordsByKey.containsKey(key)) {
                ((QueryRecord)this.recordsByKey.get(key)).recordType = type;
            }
        }
    }

    public void addKnownPackages(Collection packages) {
        if(packages == null || packages.isEmpty()) {
            return;
        }
        synchronized(this) {
            this.knownPackages.addAll(packages);
            // Counts the collection's size, not the growth of the set: adding a list holding "a"
            // twice raises firstQueryCount by 2 while the set gains one entry.
            this.firstQueryCount += packages.size();
        }
    }

    public void storeResult(String key, ResidualCloudQuery.DirQueryData result) {
        Object lock = this.resultsByKey;
        key = key.toLowerCase();
        synchronized(lock) {
            // result.result must be non-null; its signId is kept per key, and each call bumps the
            // total and the source's counter even when the key was stored before.
            this.resultsByKey.put(key, result.result.signId);
            ++this.totalDetectCount;
            switch(result.source) {
                case 1: {
                    ++this.netDetectCount;
                    break;
                }
                case 2: {
                    ++this.hrDetectCount;
                    break;
                }
                case 3: {
                    ++this.cacheDetectCount;
                    break;
                }
            }
        }

        // Runs outside the lock; the new record carries signId in queryTime and 0 in uptime, and
        // cacheResult keeps any existing record for the key.
        this.cacheResult(key, this.newRecord(0, this.scanType, result.result.signId, 0));
    }

    public void setRecordFlag(String key, boolean isMatched) {
        if(key == null) {
            return;
        }

        Object lock = this.recordsByKey;
        key = key.toLowerCase();
        synchronized(lock) {
            // Stored as 1 or 0 in an int field, and only on an existing record.
            if(this.recordsByKey.containsKey(key)) {
                ((QueryRecord)this.recordsByKey.get(key)).isMatched = (isMatched ? 1 : 0);
            }
        }
    }

    private void countHit(ResidualCloudQuery.DirQueryData hitData) {
        switch(hitData.source) {
            case 1: {
                ++this.netHitCount;
                break;
            }
            case 2: {
                ++this.hfHitCount;
                break;
            }
            case 3: {
                ++this.cacheHitCount;
                break;
            }
        }
    }

    public void setKeyType(String key, int type) {
        Object lock = this.keyToType;
        key = key.toLowerCase();
        synchronized(lock) {
            this.keyToType.put(key, type);
        }

        // The new record carries 0 in queryTime and the type in uptime, so for a key first seen
        // here the uptime field holds the type.
        this.cacheResult(key, this.newRecord(0, this.scanType, 0, type));
    }

    /**
     * Counters, package sets and result maps go back to empty, but recordsByKey, scanType,
     * packagePath, useFullScan and type keep their values.
     */
    public void reset() {
        synchronized(this) {
            this.isLocalOnly = false;
            this.isNetworkResult = false;
            this.queryStart = 0;
            this.queryEnd = 0;
            this.networkType = 0;
            this.netQueryCount = 0;
            this.netQueryFailedCount = 0;
            this.originalQueryTime = 0;
            this.queryTime = 0;
            this.netQueryTime = 0;
            this.localQueryUseTime = 0;
            this.totalQueryCount = 0;
            this.firstQueryCount = 0;
            this.hfHitCount = 0;
            this.hfGeneralHitCount = 0;
            this.hfFirstHitCount = 0;
            this.hfFirstGeneralHitCount = 0;
            this.cacheHitCount = 0;
            this.cacheGeneralHitCount = 0;
            this.cacheFirstHitCount = 0;
            this.cacheFirstGeneralHitCount = 0;
            this.netTotalCount = 0;
            this.netFirstCount = 0;
            this.netHitCount = 0;
            this.netGeneralHitCount = 0;
            this.netFirstHitCount = 0;
            this.netFirstGeneralHitCount = 0;
            this.userBreakCount = 0;
            // Detect counters are reset under the resultsByKey lock because storeResult updates
            // them under that lock rather than this one.
            synchronized(this.resultsByKey) {
                this.totalDetectCount = 0;
                this.hrDetectCount = 0;
                this.cacheDetectCount = 0;
                this.netDetectCount = 0;
            }
            this.totalPostSize = 0;
            this.totalResponseSize = 0;
            // Closes the shared statistics connection; the next acquireDb reopens it.
            this.dbHolder.close();
            this.extraPackages.clear();
            this.knownPackages.clear();
            this.lowercasePaths.clear();
            synchronized(this.resultsByKey) {
                this.resultsByKey.clear();
            }
            synchronized(this.keyToType) {
                this.keyToType.clear();
            }
            this.otherResidualPackages.clear();
            this.residualPackages.clear();
            synchronized(this.pendingKeys) {
                this.pendingKeys.clear();
            }
        }
    }

    public void setRecordSizes(String key, int sentSize, int responseSize) {
        if(key == null) {
            return;
        }

        Object lock = this.recordsByKey;
        key = key.toLowerCase();
        synchronized(lock) {
            if(this.recordsByKey.containsKey(key)) {
                QueryRecord queryRecord = (QueryRecord)this.recordsByKey.get(key);
                // The sent size goes into networkCost, the field buildStatisticsRecord reports;
                // responseSize is kept only on the record.
                queryRecord.networkCost = sentSize;
                queryRecord.responseSize = responseSize;
            }
        }
    }

    public void setRecordNetworkHit(String key, boolean isNetworkHit) {
        if(key == null) {
            return;
        }

        Object lock = this.recordsByKey;
        key = key.toLowerCase();
        synchronized(lock) {
            if(this.recordsByKey.containsKey(key)) {
                ((QueryRecord)this.recordsByKey.get(key)).isNetworkHit = (isNetworkHit ? 1 : 0);
            }
        }
    }

    /**
     * The key is used as given, so callers must pass it lowercased for the setRecord methods to
     * find the record.
     */
    public void cacheResult(String key, QueryRecord queryRecord) {
        if(key == null) {
            return;
        }

        Object lock = this.recordsByKey;
        synchronized(lock) {
            // The first record for a key wins; later calls only fill its queryTime or uptime while
            // they are still 0. With a stored record of queryTime 0 and uptime 5, a new one with 7
            // and 9 leaves 7 and 5.
            if(this.recordsByKey.containsKey(key)) {
                QueryRecord storedRecord = (QueryRecord)this.recordsByKey.get(key);
                if(storedRecord.queryTime == 0) {
                    storedRecord.queryTime = queryRecord.queryTime;
                }

                if(storedRecord.uptime == 0) {
                    storedRecord.uptime = queryRecord.uptime;
                }
                return;
            }

            this.recordsByKey.put(key, queryRecord);
        }
    }

    /**
     * Converts the 0/1 int flags back to booleans, where only 1 counts as true, and builds the
     * text with reportType 1.
     */
    String buildStatisticsRecord(QueryRecord queryRecord, long uptime) {
        StatisticsRecord statRecord = new StatisticsRecord();
        statRecord.reportType = 1;
        statRecord.recordType = queryRecord.recordType;
        statRecord.queryTime = queryRecord.queryTime;
        statRecord.uptime = queryRecord.uptime;
        statRecord.isMatched = (queryRecord.isMatched == 1);
        statRecord.isNetworkHit = (queryRecord.isNetworkHit == 1);
        statRecord.scanType = queryRecord.scanType;
        statRecord.networkCost = queryRecord.networkCost;

        return statRecord.build();
    }

    /**
     * The first argument becomes recordType, the third queryTime and the fourth uptime;
     * networkCost and both flags start at 0.
     */
    QueryRecord newRecord(int queryType, int scanType, int networkCost, int uptime) {
        QueryRecord newRecord = new QueryRecord();
        newRecord.recordType = queryType;
        newRecord.queryTime = networkCost;
        newRecord.scanType = scanType;
        newRecord.isMatched = 0;
        newRecord.isNetworkHit = 0;
        newRecord.uptime = uptime;
        newRecord.networkCost = 0;

        return newRecord;
    }

    String buildStatsQuery(int extraPkgSize, int missingPkgSize, int samePkgSize, long uptime) {
        int originalScanType = this.scanType;
        // A full scan is reported as scanType plus 100, so scan type 3 becomes 103.
        if(this.useFullScan) {
            originalScanType += 100;
        }

        // Unlike buildPathParams, this string starts with "mytype=" and no leading '&'; the
        // package counts come from the caller rather than from the sets kept here.
        String newRecord = new StringBuilder("mytype=").append(this.type).append("&uptime2=").append(uptime).append("&network_type=").append(this.networkType).append("&netquery_cnt=").
        append(this.netQueryCount).append("&netquery_failedcnt=").append(this.netQueryFailedCount).append("&ori_query_time=").append(this.originalQueryTime).append("&query_time=").append(this.queryTime).
        append("&netquery_time=").append(this.netQueryTime).append("&localquery_usetime=").append(this.localQueryUseTime).append("&total_querycnt=").append(this.totalQueryCount).
        append("&first_querycnt=").append(this.firstQueryCount).append("&hf_hitcnt=").append(this.hfHitCount).append("&hf_general_hitcnt=").append(this.hfGeneralHitCount).
        append("&hf_first_hitcnt=").append(this.hfFirstHitCount).append("&hf_first_general_hitcnt=").append(this.hfFirstGeneralHitCount).append("&cache_hitcnt=").append(this.cacheHitCount).
        append("&cache_general_hitcnt=").append(this.cacheGeneralHitCount).append("&cache_first_hitcnt=").append(this.cacheFirstHitCount).append("&cache_first_general_hitcnt=").
        append(this.cacheFirstGeneralHitCount).append("&net_totalcnt=").append(this.netTotalCount).append("&net_hitcnt=").append(this.netHitCount).append("&net_general_hitcnt=").
        append(this.netGeneralHitCount).append("&net_first_hitcnt=").append(this.netFirstHitCount).append("&net_first_general_hitcnt=").append(this.netFirstGeneralHitCount).
        append("&pkg_morecnt=").append(extraPkgSize).append("&pkg_lesscnt=").append(missingPkgSize).append("&user_break=").append(this.userBreakCount).append("&pkg_samecnt=").
        append(samePkgSize).append("&scan_type=").
        append(originalScanType).append("&net_firstcnt=").append(this.netFirstCount).append("&total_detectcnt=").append(this.totalDetectCount).append("&hr_detectcnt=").append(this.hrDetectCount).
        append("&cache_detectcnt=").append(this.cacheDetectCount).append("&net_detectcnt=").append(this.netDetectCount).append("&total_postsize=").append(this.totalPostSize).
        append("&total_responsesize=").append(this.totalResponseSize).toString();

        return newRecord;
    }

    // Escapes '^', '*', '=' and '&' so the path can travel as a single parameter value.
    String buildPathParams(String escaped, int type, long uptime) {
        // Doubling '^' and '*' before mapping '=' to '^' and '&' to '*' keeps the original
        // characters distinct: "a=b&c" becomes "a^b*c", and "x^y" becomes "x^^y".
        return new StringBuilder().append("&mytype=").append(type).append("&uptime2=").append(uptime).append("&path=").append(escaped.replace("^", "^^").replace("*", "**").replace('=', '^').replace('&', '*')).toString();
    }

    /**
     * Called only from countHits, under this object's lock.
     */
    private void recordResult(ResidualCloudQuery.DirQueryData result) {
        // Records the full lowercased path of each result with non-zero status.
        if(result.status != 0) {
            StringBuilder pathBuilder = new StringBuilder(this.packagePath.length() + 1 + result.dirName.length());
            pathBuilder.append(this.packagePath).append(File.separator).append(result.dirName);
            this.lowercasePaths.add(pathBuilder.toString().toLowerCase());
        }

        // Result types 0 and 1 are not hits. For example, type 2 from source 3 in a known
        // directory adds one to cacheHitCount, cacheGeneralHitCount, cacheFirstHitCount and
        // cacheFirstGeneralHitCount.
        if(result.result.resultType != 0 && result.result.resultType != 1) {
            this.countHit(result);
            if(result.result.resultType == 2 || result.result.resultType == 3) {
                this.countGeneralHit(result);
            }           

            if(this.knownPackages.contains(result.dirName)) {
                this.countFirstHit(result);
                if(result.result.resultType == 2 || result.result.resultType == 3) {
                    this.countFirstGeneralHit(result);
                }
            }
        }

        // Only a status-0, type-1 result from source 1 is split into the residual maps, and its
        // innerData must be a ResidualDirInfo or the cast throws.
        if(result.status == 0 && result.result.resultType == 1 && result.source == 1) {
            String packagePath = ((ResidualDirInfo)result.innerData).packageName;
            if(this.knownPackages.contains(result.dirName)) {
                this.residualPackages.put(packagePath, result.dirName);
                return;
            }

            this.otherResidualPackages.put(packagePath, result.dirName);
        }
    }

    public void setKeyTransformer(KeyTransformer transfomer) {
    }

    public static class RecordTypes {
        public static final int TYPE_CACHE = 1;
        public static final int TYPE_NETWORK = 2;
    }

    public interface KeyTransformer {
        String transformKey(String key);
    }

    /**
     * Flag fields hold 1 or 0 rather than booleans.
     */
    public static class QueryRecord {
        public int isNetworkHit;
        public int uptime;
        public int scanType;
        public int queryTime;
        public int recordType;
        public int isMatched;
        public int networkCost;
        public int responseSize;

        public QueryRecord() {
            super();
        }
    }

    /**
     * Keeps at most one open connection to cc_statistics.db and hands it out with a reference
     * count; each non-null acquireDb result must be matched by removeReference.
     */
    static class StatsDbHolder {
        private static final String[] PROJECTION = {"type"};
        DbConnection connection;

        StatsDbHolder() {
            super();
            this.connection = null;
        }

        /**
         * Returns null when the database could not be opened; otherwise the reference is added
         * under this lock before the connection is handed out.
         */
        private DbConnection acquireDb() {
            synchronized(this) {
                this.openDb();
                DbConnection acquiredDb = null;
                if(this.connection != null) {
                    this.connection.helper.addReference();
                    acquiredDb = this.connection;
                }

                return acquiredDb;
            }           
        }

        private void openDb() {
            synchronized(this) {
                if(this.connection != null) {
                    return;
                }

                CleanCloudStatisticsDbHelper.isReady(CleanCloudEnv.getContext());
                SQLiteDatabase statisticsDb = null;
                CleanCloudStatisticsDbHelper statisticsDbHelper = CleanCloudStatisticsDbHelper.getByName("cc_statistics.db");
                try {
                    statisticsDb = statisticsDbHelper.getWritableDatabase();
                }catch(SQLiteException e) {
                    e.printStackTrace();
                }

                // Without a database no connection is stored, so a later call retries the open.
                if(statisticsDb != null) {
                    DbConnection dbConnection = new DbConnection();
                    dbConnection.helper = statisticsDbHelper;
                    dbConnection.database = statisticsDb;
                    this.connection = dbConnection;
                }                 
            }            
        }

        // True when no row for the md5 exists in residual_rep.
        public boolean isMissing(String queryMd5) {
            DbConnection dbConnection = this.acquireDb();
            if(dbConnection == null) {
                // An unavailable database reads as not missing.
                return false;
            }

            // Stays false if the query throws, so errors also read as present.
            boolean isMissingResult = false;
            String[] selectionArgs = new String[]{queryMd5};
            Cursor queryCursor = null;
            try {
                queryCursor = dbConnection.database.query("residual_rep", PROJECTION, "querymd5=?", selectionArgs, null, null, null);
                if(queryCursor == null || !queryCursor.moveToFirst()) {
                    isMissingResult = true;
                }            
            }catch(Exception e) {
                e.printStackTrace();
            }finally {
                if(queryCursor != null) {
                    queryCursor.close();
                }
            }

            // The reference is released after the cursor is closed, on both the normal and the
            // error path.
            dbConnection.helper.removeReference();
            return isMissingResult;
        }

        /**
         * Writes every key with the same type in one transaction, and keys must be Strings.
         * Returns true only when all rows ran and the transaction was marked successful; an empty
         * collection commits nothing yet returns true.
         */
        public boolean saveKeys(Collection keys, int type) {
            DbConnection dbConnection = this.acquireDb();
            if(dbConnection == null) {
                return false;
            }

            boolean retVal = false;
            SQLiteDatabase database = dbConnection.database;
            SQLiteStatement stmt;
            try {
                stmt = database.compileStatement("replace into residual_rep(querymd5, type) values(?, ?)");
            }catch(Exception e) {
                e.printStackTrace();
                // The reference is released here because this early return skips the release at
                // the end.
                dbConnection.helper.removeReference();
                return false;
            }
            
            try {
                database.beginTransaction();
                Iterator iter = keys.iterator();
                while(iter.hasNext()) {
                    stmt.bindString(1, ((String)iter.next()));
                    stmt.bindLong(2, type);
                    stmt.execute();
                }

                // Marked successful only after every row ran; on any exception or error,
                // endTransaction rolls all rows back.
                database.setTransactionSuccessful();
                retVal = true;
            }catch(Exception e) {
                e.printStackTrace();
            }catch(Error e) {
                e.printStackTrace();
            }finally {
                try {
                    database.endTransaction();
                }catch(Exception ee) {
                    ee.printStackTrace();
                }catch(Error er) {
                    er.printStackTrace();
                }

                stmt.close();
            }

            dbConnection.helper.removeReference();
            return retVal;
        }

        /**
         * Closes through the helper and drops the connection so the next acquireDb opens a fresh
         * one.
         */
        public void close() {
            synchronized(this) {
                if(this.connection != null) {
                    this.connection.helper.closeDb();
                    this.connection = null;
                }
                return;                
            }            
        }

        private static class DbConnection {
            public SQLiteDatabase database;
            public CleanCloudStatisticsDbHelper helper;

            private DbConnection() {
                super();
            }
        }
    }
}
