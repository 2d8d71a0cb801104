package com.xiaomi.opensdk.pdc;

import java.util.ArrayList;

/**
 * The download operation.
 */
public class DownloadOperation implements SyncOperation {

    /** The pdc server connector we used. */
    private final SyncServerAdapter mSyncServer;

    /** The sync token. */
    private final String mSyncToken;

    /**
     * Constructor.
     *
     * @param syncServer the sync server connector we used
     * @param token the token used to indicate the download start point.
     */
    public DownloadOperation(SyncServerAdapter syncServer, String token) {
        // Only the adapter is checked, so the token may be null.
        if (syncServer == null) {
            throw new IllegalArgumentException("null parameters");
        }
        mSyncServer = syncServer;
        // The token marks where the download starts. Pass the token from the previous Result to
        // continue from that point.
        mSyncToken = token;
    }

    /**
     * Gets the sync server connector.
     */
    public SyncServerAdapter getServerConnector() {
        return mSyncServer;
    }

    /**
     * Gets the sync token.
     */
    public String getSyncToken() {
        return mSyncToken;
    }

    /**
     * Executes the download operation against the server pointed by the sync
     * server adapter. See {@link SyncServerAdapter#download(DownloadOperation)}
     */
    @Override
    public DownloadOperation.Result execute() throws SyncException {
        // A failure can arrive as a SyncException or as a Result whose success flag is false.
        return mSyncServer.download(this);
    }

    /**
     * Result of the download operation.
     */
    public static class Result extends SyncOperation.Result {

        /** Server returned watermark. */
        private long mWatermark;

        /** Sync token that need to be stored in client for the next download. */
        private String mSyncToken;

        /** If has more downstream operations. */
        private boolean mHasMore;

        /** The record list returned from server. */
        private ArrayList<SyncRecord> mRecords;

        /**
         * Constructor.
         *
         * @param success indicates the download is succeeded or not
         * @param scope which part of the request failed if success is false
         * @param errorType the type of the error if success is false
         * @param errorCode the error code of the error if success is false
         * @param timestamp the server time returned from server
         * @param message more detailed message for the failure if success is
         *            false
         * @param watermark the server returned watermark
         * @param syncToken the sync token need to be stored in client for the
         *            next download
         * @param hasMore if there're still more downstream operations
         * @param records the downstream operation (record list)
         */
        public Result(boolean success, String scope, Constants.ErrorType errorType,
                int errorCode, long timestamp, String message, long watermark,
                String syncToken, boolean hasMore, ArrayList<SyncRecord> records) {
            super(success, scope, errorType, errorCode, timestamp, message);
            mWatermark = watermark;
            mSyncToken = syncToken;
            mHasMore = hasMore;
            // records may be null, and getRecordCount() then reports 0.
            mRecords = records;
        }

        /** Gets the pdc record at the given index */
        public SyncRecord getRecordAt(int index) {
            // Check getRecordCount() first. Valid indexes run from 0 to count - 1.
            return mRecords.get(index);
        }

        /** Gets the pdc record count */
        public int getRecordCount() {
            return mRecords == null ? 0 : mRecords.size();
        }

        /** Gets the sync token */
        public String getSyncToken() {
            // Store this on the client and pass it to the next DownloadOperation.
            return mSyncToken;
        }

        /** Gets the watermark */
        public long getWatermark() {
            return mWatermark;
        }

        /** Returns whether if there are still more down operations */
        public boolean hasMore() {
            // When true, another download with the returned token fetches the remaining records.
            return mHasMore;
        }
    }
}
