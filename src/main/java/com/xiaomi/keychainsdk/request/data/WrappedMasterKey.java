/*
 * Holds a master key in wrapped form as four byte arrays decoded from base64 fields of a server
 * JSON object: encrypted master key, wrapped symmetric key, IV and AAD.
 */
package com.xiaomi.keychainsdk.request.data;

import com.xiaomi.keychainsdk.util.KeyBagDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WrappedMasterKey {
    public final byte[] encryptedMasterKey;
    public final byte[] encryptedSymKey;
    public final byte[] iv;
    public final byte[] aad;

    public WrappedMasterKey(byte[] encryptedMasterKey, byte[] encryptedSymKey, byte[] iv, byte[] aad) {
        this.encryptedMasterKey = encryptedMasterKey;
        this.encryptedSymKey = encryptedSymKey;
        this.iv = iv;
        this.aad = aad;
    }

    public static WrappedMasterKey fromServerJSON(JSONObject masterKeyJSON)
            throws KeyBagDataUtil.BadBase64DataException,
            JSONException {
        // Fields decode in order, so the first missing or bad one throws and no object is built.
        byte[] eMasterKey = KeyBagDataUtil.decodeBase64(masterKeyJSON.getString("eMasterKey"));
        // The tEphemeralKey field is stored as encryptedSymKey.
        byte[] tEphemeralKey = KeyBagDataUtil.decodeBase64(masterKeyJSON.getString("tEphemeralKey"));
        byte[] iv = KeyBagDataUtil.decodeBase64(masterKeyJSON.getString("iv"));
        byte[] aad = KeyBagDataUtil.decodeBase64(masterKeyJSON.getString("aad"));
        return new WrappedMasterKey(eMasterKey, tEphemeralKey, iv, aad);
    }
}
