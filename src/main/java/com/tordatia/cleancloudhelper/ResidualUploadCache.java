/*
 * Collects residual cloud-query results and writes the paths of positive remote hits to the
 * statistics writer, storing each reported query key in the residual_rep table so that key is
 * skipped later. recordResults sorts each qualifying result into one of two path maps, depending
 * on whether its key was registered through addKnownKeys. Once setLastReportTime has stored a
 * non-zero time, reportIfDue uploads the registered-key map first and the other map only if that
 * batch stayed under 30 entries. It then clears all state and closes the database. The maps are
 * read and changed only while holding the instance lock.
 */
package com.tordatia.cleancloudhelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tordatia.cleancloud.CloudServices;
import com.tordatia.cleancloud.IKResidualCloudQuery;
import com.tordatia.cleancloud.StatisticsWriter;
import com.tordatia.cleancloud.core.LastUploadStore;
import com.tordatia.cleancloud.core.residual.ResidualQueryData;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ResidualUploadCache {

    public static class UploadType {
        public static final int TYPE_PRIMARY = 1;
        public static final int TYPE_SECONDARY = 2;
    }

    /**
     * Limits how many keys one uploadBatch call reports; reaching it in the first batch also
     * suppresses the second batch.
     */
    private static final int MAX_BATCH_SIZE = 30;
    /**
     * Key under which each request string is written to the StatisticsWriter.
     */
    private static final String PATH_COLUMN = "cm_cleancloud_path_col";
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * SOURCE_LOCAL is the type used for the registered-key batch and SOURCE_REMOTE for the other
     * batch; the value is sent as mytype and stored in residual_rep's type column.
     */
    private static final int SOURCE_LOCAL = 0;
    private static final int SOURCE_REMOTE = 1;

    /**
     * Zero means nothing is pending: reportIfDue does nothing until a non-zero value is set, and
     * reset puts it back to zero.
     */
    private long lastReportTime;
    private int reportType;
    private String language = "en";

    private ResidualDbStore dbStore = new ResidualDbStore();

    /**
     * categorizeResult checks membership here to choose between queuedPaths and unknownPaths.
     */
    private HashSet<String> knownQueryKeys = new HashSet<String>();

    // key: query path, value: query key
    private HashMap<String, String> queuedPaths = new HashMap<String, String>();
    /**
     * Same layout as queuedPaths, used for hits whose key was not registered; because both maps
     * are keyed by path, a later result for the same path replaces the earlier key.
     */
    private HashMap<String, String> unknownPaths = new HashMap<String, String>();


    public void setLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        this.language = language;
    }

    public void setLastReportTime(long lastReportTime) {
        this.lastReportTime = lastReportTime;
    }

    public void setReportType(int type) {
        this.reportType = type;
    }

    /**
     * Keys must be added before their results are recorded, because categorizeResult checks
     * membership only when a result arrives and never sorts it again.
     */
    public void addKnownKeys(Collection<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        synchronized (this) {
            knownQueryKeys.addAll(keys);
        }
    }

    public void recordResults(Collection<IKResidualCloudQuery.ResidualQueryResult> results) {
        if (results == null || results.isEmpty()) {
            return;
        }

        synchronized (this) {
            for (IKResidualCloudQuery.ResidualQueryResult result : results) {
                categorizeResult(result);
            }
        }
    }

    private void categorizeResult(IKResidualCloudQuery.ResidualQueryResult result) {
        // Only error-free results with status 1 and source 1 are kept and all others are dropped;
        // innerData must be a ResidualRecord, otherwise the cast throws.
        if (result.errorCode == 0 && result.queryResult.status == 1 && result.source == 1) {
            ResidualQueryData.ResidualRecord record = (ResidualQueryData.ResidualRecord)result.innerData;
            String path = record.path;
            if (knownQueryKeys.contains(result.queryKey)) {
                queuedPaths.put(path, result.queryKey);
            } else {
                unknownPaths.put(path, result.queryKey);
            }
        }
    }

    public void reportIfDue() {
        synchronized (this) {
            // reset runs on every call that passes this check, even when nothing is uploaded, so
            // the collected state is discarded after each attempt.
            if (0 == lastReportTime) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            uploadPendingPaths(currentTime);
            reset();
        }
    }

    private void uploadPendingPaths(long currentTime) {
        if (unknownPaths.isEmpty() && queuedPaths.isEmpty()) {
            return;
        }

        long lastUploadTime = LastUploadStore.getInstance().getLastUploadTime();
        // Uploads when more than 24 hours have passed since the stored time, or when the current
        // time is not after it. Example: with the last upload at 1000 ms and now at 86,400,500 ms,
        // the gap of 86,399,500 is not over 86,400,000, so nothing is sent.
        boolean shouldUpload = (currentTime <= lastUploadTime || (currentTime - lastUploadTime) > ONE_DAY_MILLIS);
        if (!shouldUpload) {
            return;
        }

        // upload unknowns only if the known batch left room
        if (uploadBatch(SOURCE_LOCAL, currentTime, queuedPaths) < MAX_BATCH_SIZE) {
            // Example: 30 registered-key uploads return 30 and this batch is skipped, while 12
            // uploads let this batch run with its own full limit of 30.
            uploadBatch(SOURCE_REMOTE, currentTime, unknownPaths);
        }
    }

    /**
     * Closing the store only drops its session; a later isNewMd5 or saveMd5s call opens a new one.
     */
    public void reset() {
        synchronized (this) {
            lastReportTime = 0;
            dbStore.close();
            knownQueryKeys.clear();
            unknownPaths.clear();
            queuedPaths.clear();
        }
    }

    /**
     * Walks the map in HashMap order, so which entries fit under the limit is not fixed, and keys
     * already in residual_rep are skipped without counting. If the database cannot be opened,
     * isNewMd5 returns false and nothing is sent. Keys reach the table only after the loop, so two
     * paths that share a key in one batch are both sent. The upload time is recorded only when at
     * least one entry was written. Returns the number of entries written.
     */
    private int uploadBatch(int type, long currentTime, HashMap<String, String> paths) {
        StatisticsWriter statisticsWriter = CloudServices.getStatisticsWriter();
        List<String> uploadedQueryKeys = new LinkedList<String>();
        for (Map.Entry<String, String> pathEntry : paths.entrySet()) {
            if (uploadedQueryKeys.size() >= MAX_BATCH_SIZE) {
                break;
            }

            // The map value is what gets checked and stored in residual_rep. The map key is what
            // gets sent as the path.
            String queryKey = pathEntry.getValue();

            if (!dbStore.isNewMd5(queryKey)) {
                continue;
            }
            String path = pathEntry.getKey();

            statisticsWriter.write(PATH_COLUMN, buildRequestParams(path, type, currentTime));
            uploadedQueryKeys.add(queryKey);
        }

        if (!uploadedQueryKeys.isEmpty()) {
            LastUploadStore.getInstance().setLastUploadTime(currentTime);
            dbStore.saveMd5s(uploadedQueryKeys, type);
        }
        return uploadedQueryKeys.size();
    }

    /**
     * Replacements run in order: ^ and * are doubled first, then = becomes ^ and & becomes *, so a
     * single ^ or * always marks a replaced separator. Example: path a=b&c^d gives &path=a^b*c^^d
     * after the mytype and uptime2 parts.
     */
    String buildRequestParams(String path, int type, long currentTime) {
        StringBuilder params = new StringBuilder();
        params.append("&mytype=").append(type);
        params.append("&uptime2=").append(currentTime);
        // loosely escapes the separators used in the query string
        params.append("&path=").append(path.replace("^", "^^").replace("*", "**").replace('=', '^').replace('&', '*'));
        return params.toString();
    }

    // Keeps a session on the statistics database and records the reported entries.
    static class ResidualDbStore {
        /**
         * Only used to test whether a row exists, so any one column is enough.
         */
        private static final String[] QUERY_COLUMNS = new String[] {"type"};

        /**
         * Created lazily by initSession and cleared by close, both under this store's lock.
         */
        DbSession session = null;

        /**
         * Each non-null session returned carries one acquired reference, which the caller must
         * release; isNewMd5 and saveMd5s release it on every path after opening.
         */
        private DbSession openSession() {
            synchronized (this) {
                initSession();
                if (session != null) {
                    session.helper.acquireReference();
                }
                return session;
            }
        }

        private void initSession() {
            synchronized (this) {
                if (session == null) {
                    // The helper is initialised with the app context before the cc_statistics.db
                    // instance is fetched. If the writable database cannot be opened, session
                    // stays null and the next call tries again.
                    CleanCloudStatisticsDbHelper.init(CloudServices.getContext());
                    SQLiteDatabase db = null;
                    CleanCloudStatisticsDbHelper helper = CleanCloudStatisticsDbHelper.getInstance("cc_statistics.db");
                    try {
                        db = helper.getWritableDatabase();
                    } catch(SQLiteException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (db != null) {
                        session = new DbSession();
                        session.helper = helper;
                        session.database = db;
                    }
                }
            }
        }

        /**
         * Returns true only when the lookup finds no row for the key; a missing session or a query
         * exception gives false, so uploadBatch treats the key as already reported.
         */
        public boolean isNewMd5(String queryKey) {
            DbSession session = openSession();
            if (null == session) {
                return false;
            }

            boolean isNewKey = false;
            String[] args = new String[] {queryKey};
            Cursor cursor = null;
            SQLiteDatabase database = session.database;
            try {
                cursor = database.query("residual_rep", QUERY_COLUMNS, "querymd5=?", args, null, null, null);
                // A null cursor is also counted as a key not yet stored.
                isNewKey = null == cursor || !cursor.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }

            session.helper.releaseReference();
            return isNewKey;
        }

        /**
         * Writes all keys in one transaction with a single reused compiled statement, and replace
         * into overwrites the type of a key that already exists. If any insert fails, success is
         * never marked, so no row is kept and false is returned.
         */
        public boolean saveMd5s(Collection<String> queryKeys, int type) {
            boolean ok = true;

            DbSession session = openSession();
            if (null == session) {
                return false;
            }
            SQLiteDatabase database = session.database;
            SQLiteStatement statement = null;
            try {
                statement = database.compileStatement("replace into residual_rep(querymd5, type) values(?, ?)");
            } catch (Exception e) {
                e.printStackTrace();
                session.helper.releaseReference();
                return false;
            }

            try {
                database.beginTransaction();
                for (String queryKey : queryKeys) {
                    statement.bindString(1, queryKey);
                    statement.bindLong(2, type);
                    statement.execute();
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            } catch (Error e) {
                e.printStackTrace();
                ok = false;
            } finally {
                try {
                    // Commits only if setTransactionSuccessful was reached and otherwise rolls
                    // back; errors here are only logged so the statement and reference are still
                    // released.
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                statement.close();
                session.helper.releaseReference();
            }

            return ok;
        }

        /**
         * The session is dropped after its database is closed, so the next openSession builds a
         * fresh one.
         */
        public void close() {
            synchronized (this) {
                if (session != null) {
                    session.helper.closeDatabase();
                    session = null;
                }
            }
        }

        /**
         * Keeps the helper, used for reference counting and closing, together with the database it
         * opened.
         */
        private static class DbSession {
            public CleanCloudStatisticsDbHelper helper;
            public SQLiteDatabase database;
        }
    }
}
