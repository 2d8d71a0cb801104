package com.xiaomi.opensdk.pdc;

/**
 * Fetch pdc operation.
 */
public class FetchRecordOperation implements SyncOperation {

    /** The sync server connector we used. */
    private final SyncServerAdapter mSyncServer;

    /** The pdc record id. */
    private final String mId;

    /**
     * Constructor.
     *
     * @param syncServer the sync server connector we used
     * @param id id of the record
     * @throws IllegalArgumentException if <code>syncServer</code> or
     *             <code>id</code> is <code>null</code>
     */
    public FetchRecordOperation(SyncServerAdapter syncServer, String id) {
        // Both the adapter and the id are required, unlike the list fetches where most arguments
        // may be null.
        if (syncServer == null || id == null) {
            throw new IllegalArgumentException("null parameters");
        }
        mSyncServer = syncServer;
        mId = id;
    }

    /**
     * Gets the id of the pdc record.
     */
    public String getId() {
        return mId;
    }

    /**
     * Gets the sync server connector.
     */
    public SyncServerAdapter getServerConnector() {
        return mSyncServer;
    }

    /**
     * Executes the fetch operation against the server pointed by the sync server adapter.
     * See {@link SyncServerAdapter#fetchRecord(FetchRecordOperation)}
     */
    @Override
    public FetchRecordOperation.Result execute() throws SyncException {
        // Fetches exactly one record by its id through the adapter.
        return mSyncServer.fetchRecord(this);
    }

    /**
     * Result of the fetch record operation.
     */
    public static class Result extends SyncOperation.Result {

        /** To save the record. */
        private final SyncRecord mRecord;

        /**
         * Constructor.
         * @param success indicates the fetch is succeeded or not
         * @param scope which part of the request failed if success is false
         * @param errorType the type of the error if success is false
         * @param code the error code of the error if success is false
         * @param timestamp the server time returned from server
         * @param message more detailed message for the failure if success is
         *            false
         * @param record server returned record
         */
        public Result(boolean success, String scope, Constants.ErrorType errorType, int code,
                long timestamp, String message, SyncRecord record) {
            super(success, scope, errorType, code, timestamp, message);
            // Nothing checks record here, so callers should null-check the value returned by
            // getRecord().
            mRecord = record;
        }

        /** To getRecord refer to {@link #mRecord} */
        public SyncRecord getRecord() {
            return mRecord;
        }
    }
}
