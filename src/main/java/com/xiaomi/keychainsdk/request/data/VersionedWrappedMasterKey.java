/*
 * Pairs a wrapped master key with its version, both read from the same server JSON, and with a tag
 * that the caller supplies rather than the response.
 */
package com.xiaomi.keychainsdk.request.data;

import com.xiaomi.keychainsdk.util.KeyBagDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionedWrappedMasterKey {
    public final WrappedMasterKey wrappedMasterKey;
    public final long version;
    public final short tag;

    public VersionedWrappedMasterKey(WrappedMasterKey wrappedMasterKey, long version, short tag) {
        this.wrappedMasterKey = wrappedMasterKey;
        this.version = version;
        this.tag = tag;
    }

    public static VersionedWrappedMasterKey fromServerJSON(JSONObject masterKeyJSON, short tag)
            throws KeyBagDataUtil.BadBase64DataException,
            JSONException {
        WrappedMasterKey wrappedMasterKey = WrappedMasterKey.fromServerJSON(masterKeyJSON);
        // The version is read after the key fields, so a bad key field throws before the version
        // is checked.
        long version = masterKeyJSON.getLong("masterKeyVersion");
        return new VersionedWrappedMasterKey(wrappedMasterKey, version, tag);
    }
}
