package com.xiaomi.opensdk.pdc;

import java.util.ArrayList;

/**
 * The batch upload operation. This is a list of upload operations.
 */
public class BatchUploadOperation
        extends ArrayList<UploadOperation> implements SyncOperation {

    /**
     * ArrayList is Serializable, so a fixed version id keeps the serialized form stable across
     * builds.
     */
    private static final long serialVersionUID = 1L;

    /** The pdc server connector we used. */
    private final SyncServerAdapter mSyncServer;

    /**
     * Constructor.
     *
     * @param syncServer The sync server connector we used.
     */
    public BatchUploadOperation(SyncServerAdapter syncServer) {
        // Rejected here so that execute() never works on a null adapter.
        if (syncServer == null) {
            throw new IllegalArgumentException("null parameters");
        }
        mSyncServer = syncServer;
    }

    /**
     * Executes the batch sync operation against the server pointed by the sync
     * server adapter. See
     * {@link SyncServerAdapter#batchUpload(BatchUploadOperation)}
     */
    @Override
    public BatchUploadOperation.Result execute() throws SyncException {
        // The whole list goes to the adapter as one batch, and the adapter works through its
        // elements.
        return mSyncServer.batchUpload(this);
    }

    /**
     * Result of the batch upload operation.
     */
    public static class Result extends SyncOperation.Result {

        /** Results of all the sub operations in this batch. */
        private ArrayList<UploadOperation.Result> mSubResults;

        /**
         * Constructor.
         *
         * @param success indicates the batch upload is succeeded or not
         * @param scope which part of the request failed if success is false
         * @param errorType the type of the error if success is false
         * @param errorCode the error code of the error if success is false
         * @param timestamp the server time returned from server
         * @param message more detailed message for the failure if success is
         *            false
         * @param subResults the results of all sub upload operations
         */
        public Result(boolean success, String scope, Constants.ErrorType errorType,
                int errorCode, long timestamp, String message,
                ArrayList<UploadOperation.Result> subResults) {
            super(success, scope, errorType, errorCode, timestamp, message);
            // subResults may be null, and getSubResultCount() then reports 0.
            mSubResults = subResults;
        }

        /** Gets the sub result at the given index */
        public UploadOperation.Result getSubResultAt(int index) {
            return mSubResults.get(index);
        }

        /** Gets the sub result count */
        public int getSubResultCount() {
            // Check this count before calling getSubResultAt(). Valid indexes run from 0 to count
            // - 1.
            return mSubResults == null ? 0 : mSubResults.size();
        }
    }
}
