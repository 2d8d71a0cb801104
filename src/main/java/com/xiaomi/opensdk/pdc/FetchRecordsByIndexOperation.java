package com.xiaomi.opensdk.pdc;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches records from one named index between a begin key and an end key, optionally in reverse.
 * Large results come back over several requests.
 */
public class FetchRecordsByIndexOperation implements SyncOperation {

    /** The pdc server connector we used. */
    private final SyncServerAdapter mSyncServer;

    /** The index name. */
    private final String mIndexName;

    /** The beginKey. */
    private final JSONObject mBeginKey;
    
    /** The endKey. */
    private final JSONObject mEndKey;

    /**
     * When true, the index is traversed in reverse order.
     */
    private final boolean mIsReverse;

    /**
     * Constructor.
     * @param syncServer the sync server connector we used
     * @param indexName name of the index
     * @param beginKey beginKey of the indexing
     * @param endKey endKey of the indexing
     * @param isReverse whether the index is traversed in reverse
     * @throws IllegalArgumentException if <code>syncServer</code> is
     *             <code>null</code>
     */
    public FetchRecordsByIndexOperation(SyncServerAdapter syncServer, String indexName,
            JSONObject beginKey, JSONObject endKey, boolean isReverse) {
        // Only the adapter is checked. The index name and both keys may be null.
        if (syncServer == null) {
            throw new IllegalArgumentException("null parameters");
        }
        mSyncServer = syncServer;
        mBeginKey = beginKey;
        mEndKey = endKey;
        mIndexName = indexName;
        mIsReverse = isReverse;
    }

    /**
     * Gets the beginKey for index traverse.
     */
    public JSONObject getBeginKey() {
        return mBeginKey;
    }

    /**
     * Gets the endKey for index traverse.
     */
    public JSONObject getEndKey() {
        return mEndKey;
    }

    /**
     * Gets the index name.
     */
    public String getIndexName() {
        return mIndexName;
    }

    /**
     * Gets the sync server connector.
     */
    public SyncServerAdapter getServerConnector() {
        return mSyncServer;
    }

    /**
     * Returns the direction flag exactly as it was passed to the constructor.
     */
    public boolean isReverse() {
        return mIsReverse;
    }

    /**
     * Executes the fetch records by index operation against the server pointed by the sync server adapter.
     * See {@link SyncServerAdapter#fetchRecordsByIndex(FetchRecordsByIndexOperation)}
     */
    @Override
    public FetchRecordsByIndexOperation.Result execute() throws SyncException {
        // A failure can arrive as a SyncException or as a Result whose success flag is false.
        return mSyncServer.fetchRecordsByIndex(this);
    }

    /**
     * Result of the fetch records by index operation.
     */
    public static class Result extends SyncOperation.Result {

        /** To save the records. */
        private final ArrayList<SyncRecord> mRecords;

        /** To save the beginKey. */
        private final JSONObject mBeginKey;

        private final boolean mHasMore; // true refers to there's more records, and mBeginKey is stored beginKey for next index traverse.

        /**
         * Constructor.
         *
         * @param success indicates the fetch is succeeded or not
         * @param scope which part of the request failed if success is false
         * @param errorType the type of the error if success is false
         * @param code the error code of the error if success is false
         * @param timestamp the server time returned from server
         * @param message more detailed message for the failure if success is false
         * @param beginKey server returned beginKey, so that client can use it for next index traverse
         * @param hasMore indicates if there's still more records
         * @param records record list of the down stream operation
         */
        public Result(boolean success, String scope, Constants.ErrorType errorType, int code,
                long timestamp, String message, JSONObject beginKey, boolean hasMore,
                ArrayList<SyncRecord> records) {
            super(success, scope, errorType, code, timestamp, message);
            mBeginKey = beginKey;
            mHasMore = hasMore;
            // records may be null, and getRecordCount() then reports 0.
            mRecords = records;
        }

        /**
         * While hasMore() is true, pass this value as the beginKey of the next
         * FetchRecordsByIndexOperation to continue the traversal.
         */
        public JSONObject getBeginKey() {
            return mBeginKey;
        }

        /** To getRecordAt refer to {@link #mRecords} */
        public SyncRecord getRecordAt(int index) {
            // Check getRecordCount() first. Valid indexes run from 0 to count - 1.
            return mRecords.get(index);
        }

        /** To getRecordCount refer to {@link #mRecords} */
        public int getRecordCount() {
            return mRecords == null ? 0 : mRecords.size();
        }

        public boolean hasMore() {
            return mHasMore;
        }
    }
}
