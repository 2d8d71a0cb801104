package com.xiaomi.opensdk.pdc;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Create operation.
 */
public final class CreateOperation implements UploadOperation {

    /** The sync server connector we used. */
    private final SyncServerAdapter mSyncServer;

    /** Id of the record to be uploaded. */
    private final String mId;

    /** Unique key of the record. */
    private final String mUniqueKey;

    /** Parent id. */
    private final String mParentId;

    /** Content of the record to be uploaded. */
    private final JSONObject mContentJson;

    /** Content of all the assets attached to the record. */
    private final JSONArray mAssetList;

    /** Type of the record. */
    private final String mType;

    /** The operation json to represent this operation. */
    private JSONObject mOperationJson = null;

    /**
     * Constructor.
     *
     * @param syncAdapter the sync server connector we used
     * @param type The type of the record.
     * @param id The id of the record.
     * @param uniqueKey The unique key of the record.
     * @param parentId The parent's id of the record.
     * @param content The content of the record.
     */
    public CreateOperation(SyncServerAdapter syncAdapter, String type, String id,
            String uniqueKey, String parentId,
            JSONObject content) {
        // This form leaves the asset list null.
        this(syncAdapter, type, id, uniqueKey, parentId, content, null);
    }

    /**
     * Constructor.
     * 
     * @param syncAdapter the sync server connector we used
     * @param type The type of the record.
     * @param id The id of the record.
     * @param uniqueKey The unique key of the record.
     * @param parentId The parent's id of the record.
     * @param content The content of the record.
     * @param assetList the asset list
     */
    public CreateOperation(SyncServerAdapter syncAdapter,
            String type,
            String id,
            String uniqueKey,
            String parentId,
            JSONObject content,
            JSONArray assetList) {
        // Only adapter, type and content are required. Id, unique key, parent id and asset list
        // may be null.
        if (syncAdapter == null
                || type == null
                || content == null) {
            throw new IllegalArgumentException("null parameters");
        }
        mSyncServer = syncAdapter;
        mType = type;
        mId = id;
        mUniqueKey = uniqueKey;
        mParentId = parentId;
        mContentJson = content;
        mAssetList = assetList;
    }

    /**
     * Gets the asset list of the record.
     */
    public JSONArray getAssetList() {
        return mAssetList;
    }

    /**
     * Gets the Json content of the pdc record.
     */
    public JSONObject getContentJson() {
        return mContentJson;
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
        // Built on first call and cached, so later calls return the same object without asking the
        // adapter again. If getCreateJson throws, nothing is kept and the next call retries. A
        // null result is also requested again on the next call.
        if (mOperationJson == null) {
            mOperationJson = mSyncServer.getCreateJson(this);
        }
        return mOperationJson;
    }

    /**
     * Gets the parent id of the pdc record.
     */
    public String getParentId() {
        return mParentId;
    }

    /** Gets the sync server connector we used. */
    public SyncServerAdapter getServerConnector() {
        return mSyncServer;
    }

    /**
     * Gets the type of the pdc record.
     */
    public String getType() {
        return mType;
    }

    /**
     * Gets the unique key of the pdc record.
     */
    public String getUniqueKey() {
        return mUniqueKey;
    }

    /**
     * Sends this one operation by itself through the adapter's create call, not as part of a
     * batch.
     */
    @Override
    public UploadOperation.Result execute() throws SyncException {
        return mSyncServer.create(this);
    }
}
