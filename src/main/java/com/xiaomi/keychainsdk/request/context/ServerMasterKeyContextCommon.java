/*
 * Holds the server-issued fields that the software and hardware master key contexts share, parsed
 * from a JSON response. Public keys arrive as base64 text and are turned into RSA keys through
 * toPublicKey; the AAD is kept as raw decoded bytes.
 */
package com.xiaomi.keychainsdk.request.context;

import com.xiaomi.keychainsdk.util.KeyBagDataUtil;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerMasterKeyContextCommon {
    public final int secureLevel;
    public final long masterKeyVersion;
    public final int hsmZone;
    public final String nonce;

    public final PublicKey hsmPub1;
    public final PublicKey hsmPub2;
    public final byte[] hsmAAD;

    public ServerMasterKeyContextCommon(int secureLevel, long masterKeyVersion, int hsmZone,
                                 String nonce, PublicKey hsmPub1, PublicKey hsmPub2, byte[] hsmAAD) {
        this.secureLevel = secureLevel;
        this.masterKeyVersion = masterKeyVersion;
        this.hsmZone = hsmZone;
        this.nonce = nonce;

        this.hsmPub1 = hsmPub1;
        this.hsmPub2 = hsmPub2;
        this.hsmAAD = hsmAAD;
    }

    /**
     * Expects base64 of an X.509 SubjectPublicKeyInfo encoding. Bad base64 and bad key bytes
     * surface as their own checked exceptions, while a missing RSA implementation becomes an
     * unchecked error.
     */
    private static PublicKey toPublicKey(String base64EncodedKeyData)
            throws KeyBagDataUtil.BadBase64DataException, InvalidKeySpecException {

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(KeyBagDataUtil.decodeBase64(base64EncodedKeyData));
        try {
            return KeyFactory.getInstance("RSA")
                    .generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("RSA not supported");
        }
    }

    /**
     * A version of zero or less is read as no master key stored on the server yet.
     */
    public boolean hasRemoteKey() { return masterKeyVersion > 0; }

    public static ServerMasterKeyContextCommon fromServerJSON(JSONObject masterKeyJSON)
            throws KeyBagDataUtil.BadBase64DataException, InvalidKeySpecException,
            JSONException {

        // Fields are read in argument order, so the first missing or malformed one throws and
        // later ones are not looked at. createHsmPublicKey becomes hsmPub1 and hsmPublicKey
        // becomes hsmPub2.
        return new ServerMasterKeyContextCommon(
                masterKeyJSON.getInt("clientSecureLevel"),
                masterKeyJSON.getLong("masterKeyVersion"),
                masterKeyJSON.getInt("zone"),
                masterKeyJSON.getString("nonce"),
                toPublicKey(masterKeyJSON.getString("createHsmPublicKey")),
                toPublicKey(masterKeyJSON.getString("hsmPublicKey")),
                KeyBagDataUtil.decodeBase64(masterKeyJSON.getString("hsmAAD"))
        );
    }
}
