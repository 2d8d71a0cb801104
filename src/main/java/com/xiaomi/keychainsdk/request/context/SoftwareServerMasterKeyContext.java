/*
 * Builds the software form of the server's master key context. It carries only the shared fields
 * parsed by ServerMasterKeyContextCommon and adds no data or checks of its own.
 */
package com.xiaomi.keychainsdk.request.context;

import com.xiaomi.keychainsdk.util.KeyBagDataUtil;

import java.security.spec.InvalidKeySpecException;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftwareServerMasterKeyContext extends ServerMasterKeyContext {
    public SoftwareServerMasterKeyContext(ServerMasterKeyContextCommon common) {
        super(common);
    }

    public static SoftwareServerMasterKeyContext fromServerJSON(JSONObject masterKeyJSON)
            throws KeyBagDataUtil.BadBase64DataException, InvalidKeySpecException,
            JSONException {
        return new SoftwareServerMasterKeyContext(
                ServerMasterKeyContextCommon.fromServerJSON(masterKeyJSON)
        );
    }
}
