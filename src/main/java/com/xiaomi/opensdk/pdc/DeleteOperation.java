package com.xiaomi.opensdk.pdc;

import org.json.JSONObject;

/**
 * Delete operation.
 */
public final class DeleteOperation implements UploadOperation {

    /** Type of the record. */
    private final String mType;

    /** Id of the record. */
    private final String mId;

    /** ETag of the record. */
    private final long mETag;

    /** The operation json to represent this operation. */
    private JSONObject mOperationJson = null;

    /** The sync server connector we used. */
    private final SyncServerAdapter mSyncServer;

    /**
     * Constructs a delete operation for PdcRecord.
     *
     * @param syncAdapter implementation of {@link SyncServerAdapter}
     * @param type The type of the pdc record.
     * @param id The id of the pdc record.
     * @param eTag The ETag of the pdc record.
     */
    public DeleteOperation(SyncServerAdapter syncAdapter, String type, String id,
            long eTag) {
        // Type and id are required. An ETag of -1 is rejected the same way as a null argument, so
        // every delete carries an ETag other than -1.
        if (syncAdapter == null || type == null || id == null
                || eTag == -1) {
            throw new IllegalArgumentException("null parameters");
        }
        mSyncServer = syncAdapter;
        mType = type;
        mId = id;
        mETag = eTag;
    }

    /**
     * Gets the ETag of the pdc record.
     */
    public long getETag() {
        return mETag;
    }

    /**
     * Gets the ID of the pdc record.
     */
    public String getId() {
        return mId;
    }


    /** Gets the operation json that represents this operation. */
    @Override
    public JSONObject getOperationJson() throws SyncException {
        // Built on first call and cached. If the adapter throws, nothing is kept and the next call
        // retries.
        if (mOperationJson == null) {
            mOperationJson = mSyncServer.getDeleteJson(this);
        }
        return mOperationJson;
    }

    /** Gets the sync server connector we used. */
    public SyncServerAdapter getSyncServer() {
        return mSyncServer;
    }

    /**
     * Gets the type of the pdc record.
     */
    public String getType() {
        return mType;
    }

    /**
     * Sends this single delete through the adapter's delete call, not as part of a batch.
     */
    @Override
    public UploadOperation.Result execute() throws SyncException {
        return mSyncServer.delete(this);
    }
}
