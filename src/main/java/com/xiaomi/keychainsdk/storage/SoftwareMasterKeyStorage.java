/*
 * Keeps AES master keys in app-private SharedPreferences, each one encrypted under an RSA key pair
 * that lives in the Android key store. To import a key, a caller gets a transfer context holding a
 * fresh in-memory RSA pair and hands its public key to the sender. It then passes the resulting
 * WrappedMasterKey to importMasterKey, which unwraps it with RSA-OAEP and AES-GCM, hashes it,
 * re-encrypts it with the protect key and stores base64 JSON under keyInfo. getMasterKey reverses
 * the storage step, decrypting with the protect private key and checking the SHA-256 before
 * returning the key. The protect key pair is created lazily on first import and shared by every
 * stored entry.
 */
package com.xiaomi.keychainsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Log;

import com.xiaomi.keychainsdk.exception.CryptoException;
import com.xiaomi.keychainsdk.request.context.TransferPublicKey;
import com.xiaomi.keychainsdk.request.data.WrappedMasterKey;
import com.xiaomi.keychainsdk.util.AndroidKeyStoreUtil;
import com.xiaomi.keychainsdk.util.DataUtil;
import com.xiaomi.keychainsdk.util.KeyBagDataUtil;
import com.xiaomi.keychainsdk.util.LogUtil;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftwareMasterKeyStorage implements MasterKeyStorage {
    private static final String TAG = "KeyBag.MasterKeyStorage";
    /**
     * Holds the base64 of the master key after RSA PKCS#1 encryption with the protect public key.
     */
    private static final String MASTERKEY_JSONKEY_KEY = "key";
    /**
     * Holds the base64 SHA-256 of the plain master key; getMasterKey compares it after decryption.
     */
    private static final String MASTERKEY_JSONKEY_HASH = "hash";
    public static final String PROTECTED_KEY_ALIAS = "miuikeybag.key.softstore.protectedkey"; // alias under AndroidKeyStore

    /**
     * The constructor is private, so this is the only instance, and the synchronized(this) block
     * in getOrCreateProtectKeyInAndroidKeyStore serializes all callers on it.
     */
    private static final SoftwareMasterKeyStorage sInstance = new SoftwareMasterKeyStorage();

    private SoftwareMasterKeyStorage() {}

    /**
     * Carries the temporary RSA pair between generateTransferContext and importMasterKey: the
     * public half goes out as a TransferPublicKey and the private half later decrypts the wrapped
     * symmetric key. importMasterKey casts to this type, so a context of any other class throws
     * ClassCastException there.
     */
    private static class TransferContextInner implements TransferContext {

        private final TransferPublicKey mTransferPublicKey;
        public final RSAPrivateKey rsaPrivateKey;

        public TransferContextInner(KeyPair keyPair) {
            rsaPrivateKey = (RSAPrivateKey) keyPair.getPrivate();
            mTransferPublicKey = TransferPublicKey.makeRSATransferPublicKey((RSAPublicKey) keyPair.getPublic());
        }

        @Override
        public Certificate[] getAttestationCA() {
            // Software-generated transfer keys come with no attestation chain, so an empty array
            // is returned.
            return new Certificate[0];
        }

        @Override
        public TransferPublicKey getTransferPublicKey() {
            return mTransferPublicKey;
        }
    }

    @Override
    public void clearMasterKey(Context context, String keyInfo) {
        // Only the preference entry is removed; the protect key stays in the key store because
        // other entries still depend on it. Removing an absent keyInfo changes nothing.
        getKeyStoreSp(context).edit().remove(keyInfo).commit();
    }

    @Override
    public TransferContext generateTransferContext(Context context) {
        // Each call makes a new 2048-bit pair that is never persisted, so the same context object
        // must be kept until importMasterKey is called.
        return new TransferContextInner(generateTransferKeyPair());
    }

    @Override
    public SecretKey getMasterKey(Context context, String keyInfo) {
        // Each failure in this method returns null rather than throwing, except an unsupported
        // cipher algorithm, which is treated as a platform error.
        String rawJsonData = getKeyStoreSp(context).getString(keyInfo, null);
        if (rawJsonData == null) {
            Log.i(TAG, "getKey: no key " + LogUtil.logHash(keyInfo));
            return null;
        }

        byte[] encryptedMasterKey;
        byte[] masterKeyHash;
        try {
            JSONObject jsonObject = new JSONObject(rawJsonData);
            String keyBase64 = jsonObject.getString(MASTERKEY_JSONKEY_KEY);
            String hashBase64 = jsonObject.getString(MASTERKEY_JSONKEY_HASH);
            encryptedMasterKey = KeyBagDataUtil.decodeBase64(keyBase64);
            masterKeyHash = KeyBagDataUtil.decodeBase64(hashBase64);
        } catch (JSONException e) {
            Log.e(TAG, "getKey: bad key info " + LogUtil.logHash(keyInfo), e);
            return null;
        } catch (KeyBagDataUtil.BadBase64DataException e) {
            Log.e(TAG, "getKey: bad key info " + LogUtil.logHash(keyInfo), e);
            return null;
        }

        KeyStore keyStore;
        try {
            keyStore = AndroidKeyStoreUtil.get();
        } catch (CryptoException e) {
            Log.e(TAG, "getKey: Android key store error", e);
            return null;
        }

        PrivateKey protectPrivateKey;
        try {
            // The protection parameter is null, and the cast assumes the alias holds a private key
            // entry as created in getOrCreateProtectKeyInAndroidKeyStore.
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(PROTECTED_KEY_ALIAS,
                    null);
            if (privateKeyEntry == null) {
                Log.e(TAG, "getKey: no protect key for " + LogUtil.logHash(keyInfo));
                return null;
            }
            protectPrivateKey = privateKeyEntry.getPrivateKey();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "getKey: bad protect key for " + LogUtil.logHash(keyInfo), e);
            return null;
        } catch (UnrecoverableEntryException e) {
            Log.e(TAG, "getKey: bad protect key for " + LogUtil.logHash(keyInfo), e);
            return null;
        } catch (KeyStoreException e) {
            Log.e(TAG, "getKey: bad protect key for " + LogUtil.logHash(keyInfo), e);
            return null;
        }

        byte[] masterKey;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, protectPrivateKey);
            // PKCS#1 padding here must match encryptMasterKeyWithProtectKey, which wrote the
            // stored bytes.
            masterKey = cipher.doFinal(encryptedMasterKey);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("RSA/ECB/PKCS1Padding not supported");
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException("RSA/ECB/PKCS1Padding not supported");
        } catch (InvalidKeyException e) {
            Log.e(TAG, "getKey: failed to unprotect key " + LogUtil.logHash(keyInfo), e);
            return null;
        } catch (BadPaddingException e) {
            Log.e(TAG, "getKey: failed to unprotect key " + LogUtil.logHash(keyInfo), e);
            return null;
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "getKey: failed to unprotect key " + LogUtil.logHash(keyInfo), e);
            return null;
        }

        // A decryption that yields the wrong bytes, or a tampered stored hash, returns null here
        // instead of a wrong key.
        if (!Arrays.equals(masterKeyHash, DataUtil.sha256(masterKey))) {
            Log.e(TAG, "getKey: bad master key " + LogUtil.logHash(keyInfo) + ", bad hash");
            return null;
        }

        return new SecretKeySpec(masterKey, "AES");
    }

    @Override
    public void importMasterKey(Context context, String keyInfo, TransferContext transferContext, WrappedMasterKey wrappedMasterKey)
            throws CryptoException{
        // Unwrapping runs first, so bad wrapped input throws before any protect key is created.
        byte[] masterKeyBytes = unwrapMasterKey((TransferContextInner) transferContext, wrappedMasterKey);
        byte[] masterKeyHash = DataUtil.sha256(masterKeyBytes);
        PublicKey protectKey = getOrCreateProtectKeyInAndroidKeyStore(context);

        // RSA PKCS#1 v1.5 under a 2048-bit key accepts at most 256 - 11 = 245 bytes, so a longer
        // master key fails here with CryptoException.
        byte[] encryptedMasterKey = encryptMasterKeyWithProtectKey(protectKey, masterKeyBytes);

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(MASTERKEY_JSONKEY_KEY, KeyBagDataUtil.encodeBase64(encryptedMasterKey));
            jsonObject.put(MASTERKEY_JSONKEY_HASH, KeyBagDataUtil.encodeBase64(masterKeyHash));
        } catch (JSONException e) {
            // Both values are non-null strings under fixed names, so put cannot throw here.
            throw new IllegalStateException("won't reach here");
        }
        // An existing entry with the same keyInfo is overwritten; commit writes synchronously and
        // its false result becomes a CryptoException.
        if(!getKeyStoreSp(context).edit().putString(keyInfo, jsonObject.toString()).commit()){
            Log.i(TAG, "put masterKey to sp return fales");
            throw new CryptoException("importMasterKey failed.");
        }
    }

    @Override
    public List<String> listMasterKey(Context context) {
        // Every preference key in this file is a keyInfo written by importMasterKey, so the key
        // set is the list of stored master keys; it is copied into a new list for the caller.
        return new ArrayList<String>(getKeyStoreSp(context).getAll().keySet());
    }

    public static SoftwareMasterKeyStorage getInstance() {
        return sInstance;
    }

    private static SharedPreferences getKeyStoreSp(Context context) {
        // MODE_PRIVATE limits the file to this app's user ID; all methods read and write the same
        // file name.
        return context.getSharedPreferences("miuikeybag.pref.softkeystore.key", Context.MODE_PRIVATE);
    }

    private static KeyPair generateTransferKeyPair() {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            keyPairGenerator.initialize(2048);
            return keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("RSA not supported");
        }
    }

    /**
     * Returns the protect public key, generating the pair on first use. A quick check outside the
     * lock serves the common case, and a second check inside the lock stops two threads from each
     * generating a pair under the same alias.
     */
    private PublicKey getOrCreateProtectKeyInAndroidKeyStore(Context context) throws CryptoException {
        KeyStore androidKeyStore = AndroidKeyStoreUtil.get();
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) androidKeyStore.getEntry(PROTECTED_KEY_ALIAS, null);
            if (privateKeyEntry != null) {
                // The public key is taken from the entry's certificate, which the key store keeps
                // alongside the private key.
                return privateKeyEntry.getCertificate().getPublicKey();
            }
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        } catch (UnrecoverableEntryException e) {
            throw new CryptoException(e);
        } catch (KeyStoreException e) {
            throw new CryptoException(e);
        }

        Calendar beginDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // A 100-year validity keeps the self-signed certificate from expiring during the key's
        // use.
        endDate.add(Calendar.YEAR, 100);
        KeyPairGeneratorSpec spec =
                new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(PROTECTED_KEY_ALIAS)
                        .setSubject(new X500Principal("CN=" + PROTECTED_KEY_ALIAS))
                        .setSerialNumber(BigInteger.TEN)
                        .setKeySize(2048)
                        .setStartDate(beginDate.getTime())
                        .setEndDate(endDate.getTime())
                        .build();

        KeyPairGenerator keyPairGenerator;
        try {
            // The provider from AndroidKeyStoreUtil makes generation store the pair under the
            // spec's alias instead of returning it only in memory.
            keyPairGenerator = KeyPairGenerator.getInstance("RSA", AndroidKeyStoreUtil.getKeyGeneratorProvider());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Android key store RSA generator not supported");
        } catch (NoSuchProviderException e) {
            throw new RuntimeException("Android key store RSA generator not supported");
        }
        try {
            keyPairGenerator.initialize(spec);
        } catch (InvalidAlgorithmParameterException e) {
            throw new IllegalStateException("should not reach here");
        }

        // In case of there are mutli threads trying to generate new keys, synchronize here.
        synchronized (this) {
            try {
                // There may exists an entry between last check and now, check it again.
                KeyStore.PrivateKeyEntry privateKeyEntry =
                        (KeyStore.PrivateKeyEntry) androidKeyStore.getEntry(PROTECTED_KEY_ALIAS, null);
                if (privateKeyEntry != null) {
                    return privateKeyEntry.getCertificate().getPublicKey();
                }

                // Generation saves the pair under PROTECTED_KEY_ALIAS as a side effect, so later
                // getEntry calls find it and take the early returns.
                return keyPairGenerator.generateKeyPair().getPublic();
            } catch (KeyStoreException e) {
                throw new CryptoException(e);
            } catch (UnrecoverableEntryException e) {
                throw new CryptoException(e);
            } catch (NoSuchAlgorithmException e) {
                throw new CryptoException(e);
            }
        }
    }

    /**
     * Encrypts the raw master key bytes for storage; a failure to encrypt is reported as
     * CryptoException, while a missing cipher is a RuntimeException.
     */
    private static byte[] encryptMasterKeyWithProtectKey(PublicKey protectPublicKey, byte[] masterKeyBytes)
            throws CryptoException {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("RSA/ECB/PKCS1Padding not supported");
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException("RSA/ECB/PKCS1Padding not supported");
        }

        try {
            cipher.init(Cipher.ENCRYPT_MODE, protectPublicKey);
            return cipher.doFinal(masterKeyBytes);
        } catch (InvalidKeyException e) {
            throw new CryptoException(e);
        } catch (IllegalBlockSizeException e) {
            throw new CryptoException(e);
        } catch (BadPaddingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Reverses the sender's two-layer wrap: RSA-OAEP with the transfer private key recovers the
     * AES key, then AES-GCM with the given IV and AAD decrypts the master key. A tag mismatch
     * surfaces as BadPaddingException and becomes a CryptoException.
     */
    private static byte[] unwrapMasterKey(TransferContextInner keyTransport, WrappedMasterKey wrappedMasterKey)
            throws CryptoException {
        Cipher asymmetricCipher;
        Cipher symmetricCipher;
        try {
            // OAEP here uses the provider's default digest parameters, so the sender must encrypt
            // with matching ones.
            asymmetricCipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
            symmetricCipher = Cipher.getInstance("AES/GCM/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("RSA/ECB/OAEPPadding or AES/GCM/NoPadding not supported");
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException("RSA/ECB/OAEPPadding or AES/GCM/NoPadding not supported");
        }

        try {
            asymmetricCipher.init(Cipher.DECRYPT_MODE, keyTransport.rsaPrivateKey);
            byte[] symmetricKeyBytes = asymmetricCipher.doFinal(wrappedMasterKey.encryptedSymKey);

            // A 128-bit tag length is assumed; the sender must use the same tag size and the IV
            // carried in the wrapped key.
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, wrappedMasterKey.iv);
            symmetricCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(symmetricKeyBytes, "AES"), gcmParameterSpec);
            // The AAD must be supplied before doFinal and equal the sender's, otherwise tag
            // verification fails.
            symmetricCipher.updateAAD(wrappedMasterKey.aad);
            return symmetricCipher.doFinal(wrappedMasterKey.encryptedMasterKey);
        } catch (InvalidKeyException e) {
            throw new CryptoException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new CryptoException(e);
        } catch (BadPaddingException e) {
            throw new CryptoException(e);
        } catch (IllegalBlockSizeException e) {
            throw new CryptoException(e);
        }
    }
}
