package com.xiaomi.opensdk.pdc;

import java.util.ArrayList;

/**
 * Fetch Children operation.
 */
public class FetchChildrenOperation implements SyncOperation {

    /** The pdc server connector we used. */
    private final SyncServerAdapter mSyncServer;

    /** Type of the parent record. */
    private final String mParentType;

    /** Id of the parent record. */
    private final String mParentId;

    /** The download cursor. */
    private final String mCursor;

    /**
     * Constructor.
     *
     * @param syncServer the sync server connector we used
     * @param parentType type of the parent
     * @param parentId id of the parent
     * @param cursor download cursor
     * @throws IllegalArgumentException if <code>syncServer</code> is
     *             <code>null</code>
     */
    public FetchChildrenOperation(SyncServerAdapter syncServer, String parentType,
            String parentId, String cursor) {
        // Only the adapter is checked. Parent type, parent id and cursor may all be null.
        if (syncServer == null) {
            throw new IllegalArgumentException("null parameters");
        }
        mSyncServer = syncServer;
        mParentType = parentType;
        mParentId = parentId;
        // The cursor resumes a fetch where a previous Result left off, using the value from that
        // Result's getCursor().
        mCursor = cursor;
    }

    /**
     * Gets the cursor.
     */
    public String getCursor() {
        return mCursor;
    }

    /**
     * Gets the id of the parent.
     */
    public String getParentId() {
        return mParentId;
    }

    /**
     * Gets the type of the parent.
     */
    public String getParentType() {
        return mParentType;
    }

    /**
     * Gets the sync server connector.
     */
    public SyncServerAdapter getServerConnector() {
        return mSyncServer;
    }

    /**
     * Executes the fetch children operation against the server pointed by the sync server adapter.
     * See {@link SyncServerAdapter#fetchChildren(FetchChildrenOperation)}
     */
    @Override
    public FetchChildrenOperation.Result execute() throws SyncException {
        // A failure can arrive as a SyncException or as a Result whose success flag is false.
        return mSyncServer.fetchChildren(this);
    }

    /**
     * Result of the fetch children operation.
     */
    public static class Result extends SyncOperation.Result {

        /** Whether there are more records. */
        private final boolean mHasMore;

        /** To save the cursor. */
        private final String mCursor;

        /** To save the records. */
        private final ArrayList<SyncRecord> mRecords;

        /**
         * Constructor.
         *
         * @param success indicates the fetch is succeeded or not
         * @param scope which part of the request failed if success is false
         * @param errorType the type of the error if success is false
         * @param code the error code of the error if success is false
         * @param timestamp the server time returned from server
         * @param message more detailed message for the failure if success is
         *            false
         * @param cursor server returned cursor, so the client can store the
         *            value and can be used to following sync operations
         * @param hasMore indicates if there's still more records
         * @param records record list of the down stream operation
         */
        public Result(boolean success, String scope, Constants.ErrorType errorType, int code,
                long timestamp, String message, String cursor, boolean hasMore,
                ArrayList<SyncRecord> records) {
            super(success, scope, errorType, code, timestamp, message);
            mCursor = cursor;
            mHasMore = hasMore;
            // records may be null, and getRecordCount() then reports 0.
            mRecords = records;
        }

        /** To getCursor refer to {@link #mCursor} */
        public String getCursor() {
            // Keep this value to build the next FetchChildrenOperation while hasMore() is true.
            return mCursor;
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

        /** To hasMore refer to {@link #mHasMore} */
        public boolean hasMore() {
            // When true, repeat the fetch with the same parent and the returned cursor to get the
            // rest.
            return mHasMore;
        }
    }
}
