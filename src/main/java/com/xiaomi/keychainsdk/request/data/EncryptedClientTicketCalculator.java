/*
 * Builds the encrypted client ticket sent toward the HSM. The ticket is a JSON object carrying a
 * password-derived key and a SHA-256 signature over the mixed request fields. It is sealed with a
 * fresh AES-256-GCM key, and that key is wrapped with RSA-OAEP. The constructor fixes every input
 * except the optional new password, which setNewPassword must supply before calculate runs.
 * calculate calls getEncryptionUnit for the plaintext, then encrypts it and joins the parts into
 * one field string.
 */
package com.xiaomi.keychainsdk.request.data;

import com.xiaomi.keychainsdk.exception.CryptoException;
import com.xiaomi.keychainsdk.request.context.TransferPublicKey;
import com.xiaomi.keychainsdk.util.DataUtil;
import com.xiaomi.keychainsdk.util.KeyBagDataUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedClientTicketCalculator {
    private final short mHSid;
    private final long mHUser;
    private final int mSecureLevel;
    private final short mTag;
    private final String mNonce;
    private final TransferPublicKey mTPub;
    private final int mHsmZone;
    private final byte[] mHsmAAD;
    private final String mPassword;

    /**
     * The only non-final field; it stays null unless setNewPassword is called, and setting it
     * makes the ticket carry a replacement key.
     */
    private String mNewPassword;

    public EncryptedClientTicketCalculator(
            short hSid, long hUser, int secureLevel, short tag, String password,
            TransferPublicKey tPub, int hsmZone, String nonce, byte[] hsmAAD) {
        mHSid = hSid;
        mHUser = hUser;
        mSecureLevel = secureLevel;
        mTag = tag;
        mPassword = password;
        mTPub = tPub;
        mHsmZone = hsmZone;
        mNonce = nonce;
        mHsmAAD = hsmAAD;
    }

    // key length in bits
    private static final int USERPASSCODE_KEY_LEN = 96;
    /**
     * Used with a fixed salt, so the same password always yields the same 96-bit, 12-byte key,
     * which base64 turns into 16 characters.
     */
    private static final int USERPASSCODE_KDF_ITERATION_COUNT = 1000;

    private String calculateStrongPasswordHashBase64(String password) {
        PBEKeySpec spec = new PBEKeySpec(
                password.toCharArray(),
                DataUtil.utf8bytes("Encrypt"),
                USERPASSCODE_KDF_ITERATION_COUNT,
                USERPASSCODE_KEY_LEN);

        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] keyBytes = factory.generateSecret(spec).getEncoded();

            return KeyBagDataUtil.encodeBase64(keyBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("PBKDF2WithHmacSHA1 not supported");
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException("PBKDF2WithHmacSHA1 error");
        }
    }

    /**
     * encryption unit passed to hsm
     */
    private byte[] getEncryptionUnit() throws CryptoException {
        // The current password is always hashed; the new one only when it is set.
        String strongPasswordHashBase64 = calculateStrongPasswordHashBase64(mPassword);
        String newStrongPasswordHashBase64 = (mNewPassword != null)
                ? calculateStrongPasswordHashBase64(mNewPassword)
                : null;

        String dataToSign;
        try {
            // The transfer key encoding enters only this signed mix, not the JSON below. An absent
            // new password becomes an empty string, so the mix always has eight fields in this
            // fixed order.
            dataToSign = KeyBagDataUtil.mixData(
                    String.valueOf(mHSid),
                    String.valueOf(mHUser),
                    String.valueOf(mSecureLevel),
                    strongPasswordHashBase64,
                    String.valueOf(mTag),
                    mTPub.getEncoded(),
                    mNonce,
                    (newStrongPasswordHashBase64 != null) ? newStrongPasswordHashBase64 : ""
            );
        } catch (CertificateEncodingException e) {
            throw new CryptoException(e);
        }

        // The signature is the base64 SHA-256 digest of the UTF-8 mix, so changing any field or
        // its order changes clientSign.
        byte[] eTicketHash = DataUtil.sha256(DataUtil.utf8bytes(dataToSign));
        String clientSign = KeyBagDataUtil.encodeBase64(eTicketHash);

        JSONObject eTicketObject;
        try {
            eTicketObject = new JSONObject();
            eTicketObject.put("hsid", mHSid);
            // The user id goes out as a string, while hsid and tag stay numeric.
            eTicketObject.put("userId", String.valueOf(mHUser));
            eTicketObject.put("clientSecureLevel", mSecureLevel);
            eTicketObject.put("userpasscodeKey", strongPasswordHashBase64);
            eTicketObject.put("tag", mTag);
            eTicketObject.put("nonce", mNonce);
            eTicketObject.put("clientSign", clientSign);
            if (newStrongPasswordHashBase64 != null) {
                eTicketObject.put("newUserpasscodeKey", newStrongPasswordHashBase64);
            }
        } catch (JSONException e) {
            // Keys are non-null literals and values are numbers or strings, so put is not expected
            // to throw here.
            throw new IllegalStateException("never reach here");
        }
        return DataUtil.utf8bytes(eTicketObject.toString());
    }

    public EncryptedClientTicketCalculator setNewPassword(String newPassword) {
        mNewPassword = newPassword;
        return this;
    }

    /**
     * calculate encrypted client ticket used to communicate with hsm.
     *
     * @param tPriv public key used to wrap the symmetric ticket key (for example hsmPublicKey)
     */
    public String calculate(PublicKey tPriv) throws CryptoException {
        // The ticket plaintext is built first, so a certificate encoding failure stops the call
        // before any key is generated.
        byte [] eTicket = getEncryptionUnit();
        Cipher aesCipher;
        Cipher rsaCipher;
        try {
            aesCipher = Cipher.getInstance("AES/GCM/NoPadding");
            rsaCipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("AES/GCM/NoPadding or RSA/ECB/OAEPPadding not supported");
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException("AES/GCM/NoPadding or RSA/ECB/OAEPPadding not supported");
        }

        Key tSymKey;
        byte[] tIV;
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256);
            // A new AES key and a random 12-byte IV are made on every call, so two calls with the
            // same inputs give different outputs.
            tSymKey = keyGenerator.generateKey();
            tIV = new byte[12];
            new SecureRandom().nextBytes(tIV);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("AES not supported");
        }

        byte [] eTicketDataEncrypted;
        byte [] cSymKeyDataEncrypted;
        try {
            aesCipher.init(Cipher.ENCRYPT_MODE, tSymKey, new GCMParameterSpec(128, tIV));
            // The HSM AAD is bound into the GCM tag but not encrypted, and doFinal appends the
            // 16-byte tag to the ciphertext.
            aesCipher.updateAAD(mHsmAAD);
            eTicketDataEncrypted = aesCipher.doFinal(eTicket);

            // Only the 32 raw AES key bytes are wrapped with the given RSA key.
            rsaCipher.init(Cipher.ENCRYPT_MODE, tPriv);
            cSymKeyDataEncrypted = rsaCipher.doFinal(tSymKey.getEncoded());

        } catch (InvalidKeyException e) {
            throw new CryptoException(e);
        } catch (InvalidAlgorithmParameterException e) {
            // The GCM parameters here are a 128-bit tag and a 12-byte IV, both valid, so this path
            // marks a platform fault.
            throw new IllegalStateException("should not happen", e);
        } catch (IllegalBlockSizeException e) {
            throw new CryptoException(e);
        } catch (BadPaddingException e) {
            throw new CryptoException(e);
        }

        // Field order is zone, wrapped AES key, IV, ciphertext with tag, then AAD, with each
        // binary part in base64.
        return KeyBagDataUtil.joinFields(
                String.valueOf(mHsmZone),
                KeyBagDataUtil.encodeBase64(cSymKeyDataEncrypted),
                KeyBagDataUtil.encodeBase64(tIV),
                KeyBagDataUtil.encodeBase64(eTicketDataEncrypted),
                KeyBagDataUtil.encodeBase64(mHsmAAD)
        );
    }
}
