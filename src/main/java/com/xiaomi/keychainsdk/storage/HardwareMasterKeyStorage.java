/*
 * Keeps master keys inside the Android KeyStore and exists only on API 28 and up. A caller first
 * asks generateTransferContext for an RSA transfer key, whose certificate chain is handed out so
 * the master key can be wrapped to it. importMasterKey then turns the wrapped key into a
 * DER-encoded ASN.1 sequence and has the KeyStore unwrap it under a master-key alias. Two
 * transfer-key slots alternate by the hour, and a SharedPreferences file records the hour each
 * slot's key was made for, so a stale key is regenerated. listMasterKey recovers master-key names
 * by stripping a fixed alias prefix, and a plain SecretKey can also be imported directly.
 */
package com.xiaomi.keychainsdk.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.micloud.asn1.Asn1Field;
import android.micloud.asn1.Asn1Sequence;
import android.micloud.asn1.exception.Asn1EncodingException;
import android.os.Build;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.xiaomi.keychainsdk.compat.KeyGenParameterSpecCompat;
import com.xiaomi.keychainsdk.compat.KeyProtectionCompat;
import com.xiaomi.keychainsdk.compat.WrappedKeyEntryCompat;
import com.xiaomi.keychainsdk.exception.CryptoException;
import com.xiaomi.keychainsdk.request.context.TransferPublicKey;
import com.xiaomi.keychainsdk.request.data.WrappedMasterKey;
import com.xiaomi.keychainsdk.util.AndroidKeyStoreUtil;
import com.xiaomi.keychainsdk.util.LogUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.AEADBadTagException;
import javax.crypto.SecretKey;

/**
 * A master key storage backend that uses Android KeyStore.
 */
@TargetApi(28)
public class HardwareMasterKeyStorage implements MasterKeyStorage {
    private static final String TAG = "KeyBag.MasterKeyStorage";

    /**
     * Preferences file that maps each slot, under key slot_start_0 or slot_start_1, to the rounded
     * hour count its transfer key was generated for.
     */
    private static final String TRANSFER_KEY_INFO_SP_NAME = "miuikeybag.pref.hardkeystore.transferkeyinfo";
    /**
     * Half of the slot period: 1,800,000 ms is 30 minutes, so the doubled value used in the slot
     * arithmetic is one hour.
     */
    private static final long TRANSFER_KEY_LIFE_TIME_IN_MILLIS = 1800 * 1000;
    /**
     * Serializes the compare, regenerate and store sequence on the transfer-key preferences, so
     * two threads cannot both recreate the same slot's key.
     */
    private final Object mTransferKeyLock = new Object();

    /**
     * Aliases in the KeyStore are namespaced by these prefixes, and listMasterKey relies on the
     * master-key prefix to pick out master-key entries from all other aliases.
     */
    private static final String MASTER_KEY_PREFIX = "miuikeybag.key.hardstore.mk.";
    private static final String TRANSFER_KEY_PREFIX = "miuikeybag.key.hardstore.tk.";

    /**
     * Stays null below API 28, so callers must null-check getInstanceIfSupport before using
     * hardware storage.
     */
    private static HardwareMasterKeyStorage sInstance;

    static {
        if (Build.VERSION.SDK_INT >= 28) {
            sInstance = new HardwareMasterKeyStorage();
        } else {
            sInstance = null;
        }
    }

    public static HardwareMasterKeyStorage getInstanceIfSupport() {
        return sInstance;
    }

    private HardwareMasterKeyStorage() {
    }

    private static String getMasterKeyAlias(String masterKeyName) {
        return MASTER_KEY_PREFIX + masterKeyName;
    }

    private static String getTransferKeyAlias(int slot) {
        return TRANSFER_KEY_PREFIX + slot;
    }

    private int getOrCreateTransferKeyInAndroidKeyStore(Context context) throws CryptoException {
        // the slot start is the current time rounded to the nearest hour;
        // two transfer key slots alternate hour by hour
        long now = System.currentTimeMillis();
        long slotStart;
        // Worked example: now = 4,600,000 ms leaves remainder 1,000,000, which is below 1,800,000,
        // so slotStart = 1 and slot = 1. now = 5,400,000 ms leaves remainder exactly 1,800,000, so
        // slotStart = 1 + 1 = 2 and slot = 0.
        if (now % (TRANSFER_KEY_LIFE_TIME_IN_MILLIS * 2) < TRANSFER_KEY_LIFE_TIME_IN_MILLIS) {
            slotStart = now / (TRANSFER_KEY_LIFE_TIME_IN_MILLIS * 2);
        } else {
            slotStart = 1 + (now / (TRANSFER_KEY_LIFE_TIME_IN_MILLIS * 2));
        }
        int slot = (int)(slotStart % 2);

        SharedPreferences sp = context.getSharedPreferences(TRANSFER_KEY_INFO_SP_NAME, Context.MODE_PRIVATE);
        String slotStartSPKey = getTransferKeySlotStartSPKey(slot);
        // use a coarse lock around these SP operations.
        boolean needUpdate;
        synchronized (mTransferKeyLock) {
            // A missing entry reads as -1, which never equals a non-negative slotStart, so the
            // first call for a slot always forces a fresh key. A matching value reuses the
            // existing key unless its alias has gone.
            needUpdate = sp.getLong(slotStartSPKey, -1) != slotStart;
            updateTransferKeyInAndroidKeyStoreLockedTK(context, slot, needUpdate);
            // sp.commit is outside updateLockedTK
            sp.edit().putLong(slotStartSPKey, slotStart).commit();
        }
        // The slot is returned rather than the alias, so the transfer context can rebuild the
        // alias later at import.
        return slot;
    }

    private static String getTransferKeySlotStartSPKey(int slot) {
        return "slot_start_" + slot;
    }

    private static boolean isMasterKeyAlias(String alias) {
        return alias.startsWith(MASTER_KEY_PREFIX);
    }

    private static String removeMasterKeyAliasPrefix(String masterKeyName) {
        // Assumes the alias already carries the prefix, which listMasterKey checks with
        // isMasterKeyAlias before calling this.
        return masterKeyName.substring(MASTER_KEY_PREFIX.length());
    }

    /**
     * Splits the AEAD output so that its last 16 bytes become the tag. A 48-byte
     * encryptedMasterKey gives a 32-byte ciphertext and a 16-byte tag, and input shorter than 16
     * bytes fails as a CryptoException.
     */
    private static byte[] toANS1WrappedMasterKey(WrappedMasterKey wrappedMasterKey) throws CryptoException {
        // hard keystore need version 0 wrapped master key
        byte[] ciphertextAndTag = wrappedMasterKey.encryptedMasterKey;

        byte[] tag;
        byte[] ciphertext;
        try {
            final int tagLenInBytes = 16;
            if (ciphertextAndTag.length < tagLenInBytes) {
                throw new AEADBadTagException("Input too short - need tag");
            }
            tag = Arrays.copyOfRange(ciphertextAndTag, ciphertextAndTag.length - tagLenInBytes, ciphertextAndTag.length);
            ciphertext = Arrays.copyOfRange(wrappedMasterKey.encryptedMasterKey, 0, ciphertextAndTag.length - tagLenInBytes);
        } catch (AEADBadTagException e) {
            throw new CryptoException(e);
        }

        // Fields go in a fixed order: version 0, encrypted symmetric key, IV, AAD, ciphertext,
        // tag. An ASN.1 SEQUENCE is read by position, so reordering the fields changes what each
        // one is taken to be.
        Asn1Sequence sequence = new Asn1Sequence();
        sequence.fieldList.add(new Asn1Field(1, 0));
        sequence.fieldList.add(new Asn1Field(2, wrappedMasterKey.encryptedSymKey));
        sequence.fieldList.add(new Asn1Field(2, wrappedMasterKey.iv));
        sequence.fieldList.add(new Asn1Field(4, wrappedMasterKey.aad));
        sequence.fieldList.add(new Asn1Field(2, ciphertext));
        sequence.fieldList.add(new Asn1Field(2, tag));
        try {
            return sequence.getDerEncode();
        } catch (Asn1EncodingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Regenerates the slot's RSA key pair only when the alias is absent or forceRecreate is set,
     * and otherwise keeps the existing key. It must be called with mTransferKeyLock held, as
     * getOrCreateTransferKeyInAndroidKeyStore does.
     */
    private void updateTransferKeyInAndroidKeyStoreLockedTK(Context context, int slot, boolean forceRecreate) throws CryptoException {
        String keyAlias = getTransferKeyAlias(slot);
        try {
            KeyStore keyStore = AndroidKeyStoreUtil.get();
            if (!keyStore.containsAlias(keyAlias) || forceRecreate) {
                keyStore.deleteEntry(keyAlias);
            } else {
                // no need to re-generate
                return;
            }
        } catch (KeyStoreException e) {
            // A failed lookup or delete is only logged, and generation below still runs under the
            // same alias.
            Log.e(TAG, "delete transferKey failed, ignore");
        }

        KeyPairGenerator keyPairGenerator;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA,
                    AndroidKeyStoreUtil.getKeyGeneratorProvider());
        } catch (NoSuchAlgorithmException e) {
            // Missing RSA support is raised as an unchecked exception, so callers that catch only
            // CryptoException will not see it.
            throw new RuntimeException("Android keystore RSA not supported");
        } catch (NoSuchProviderException e) {
            throw new RuntimeException("Android keystore RSA not supported");
        }

        // The key may only wrap keys and verify. Its SHA-1 digest, ECB mode and OAEP padding must
        // match what importMasterKey passes for the unwrap. The attestation challenge requests key
        // attestation for the certificate chain that generateTransferContext reads.
        AlgorithmParameterSpec algorithmParameterSpec = new KeyGenParameterSpecCompat(keyAlias,
            KeyProperties.PURPOSE_WRAP_KEY | KeyProperties.PURPOSE_VERIFY)
                .setKeySize(2048)
                .setDigests(KeyProperties.DIGEST_SHA1)
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .setAttestationChallenge(new byte[0])
                .build();
        try {
            keyPairGenerator.initialize(algorithmParameterSpec);
        } catch (InvalidAlgorithmParameterException e) {
            throw new CryptoException(e);
        }

        try {
            keyPairGenerator.generateKeyPair();
        } catch (RuntimeException e) {
            // The exception class is matched by name, so only this type becomes a CryptoException;
            // any other runtime failure propagates unchanged.
            if ("android.security.keystore.SecureKeyImportUnavailableException"
                    .equals(e.getClass().getName())) {
                throw new CryptoException("Generate attestation chain not supported");
            } else {
                throw e;
            }
        }
    }

    @Override
    public void clearMasterKey(Context context, String masterKeyName) {
        // Failures are logged with a hashed name and swallowed, so the caller cannot tell whether
        // the entry was removed.
        String keyAlias = getMasterKeyAlias(masterKeyName);
        try {
            AndroidKeyStoreUtil.get().deleteEntry(keyAlias);
        } catch (CryptoException e) {
            Log.e(TAG, "clearMasterKey: failed to clear master key " + LogUtil.logHash(masterKeyName), e);
        } catch (KeyStoreException e) {
            Log.e(TAG, "clearMasterKey: failed to clear master key " + LogUtil.logHash(masterKeyName), e);
        }
    }

    @Override
    public TransferContext generateTransferContext(Context context) throws CryptoException {
        // Makes sure the current hour's slot holds a key before its chain is read.
        int transferKeySlot = getOrCreateTransferKeyInAndroidKeyStore(context);
        Certificate[] certificates;

        try {
            certificates = AndroidKeyStoreUtil.get().getCertificateChain(getTransferKeyAlias(transferKeySlot));
        } catch (KeyStoreException e) {
            throw new CryptoException(e);
        }
        // TransferContextInner takes the first certificate as the transfer public key and the rest
        // as its attestation CA chain.
        return new TransferContextInner(transferKeySlot, certificates);
    }

    @Override
    public SecretKey getMasterKey(Context context, String masterKeyName) {
        // Returns null when the alias is absent, since KeyStore.getKey does so, and also on any
        // listed failure, which is only logged.
        try {
            String keyAlias = getMasterKeyAlias(masterKeyName);
            return (SecretKey) AndroidKeyStoreUtil.get().getKey(keyAlias, null);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "getMasterKey: failed to get key " + LogUtil.logHash(masterKeyName), e);
        } catch (UnrecoverableEntryException e) {
            Log.e(TAG, "getMasterKey: failed to get key " + LogUtil.logHash(masterKeyName), e);
        } catch (KeyStoreException e) {
            Log.e(TAG, "getMasterKey: failed to get key " + LogUtil.logHash(masterKeyName), e);
        } catch (CryptoException e) {
            Log.e(TAG, "getMasterKey: failed to get key " + LogUtil.logHash(masterKeyName), e);
        }
        return null;
    }

    @Override
    public void importMasterKey(Context context, String masterKeyName, TransferContext transferContext, WrappedMasterKey wrappedMasterKey) throws CryptoException {
        // The cast requires a context made by this class's generateTransferContext. The slot must
        // still hold the key whose certificate was handed out, because a key regenerated in
        // between cannot unwrap what was wrapped to the old one.
        int transferKeySlot = ((TransferContextInner) transferContext).transferKeySlot;
        String keyAlias = getTransferKeyAlias(transferKeySlot);
        KeyStore keyStore = AndroidKeyStoreUtil.get();

        // The wrapping key is named by its alias, and this transformation and SHA-1 digest match
        // the OAEP parameters the transfer key was generated with.
        AlgorithmParameterSpec algorithmParameterSpec = new KeyGenParameterSpecCompat(keyAlias, KeyProperties.PURPOSE_WRAP_KEY)
                .setDigests(KeyProperties.DIGEST_SHA1)
                .build();
        KeyStore.Entry entry = new WrappedKeyEntryCompat(toANS1WrappedMasterKey(wrappedMasterKey), keyAlias,
                "RSA/ECB/OAEPPadding", algorithmParameterSpec).build();

        String masterKeyAlias = getMasterKeyAlias(masterKeyName);
        try {
            // An existing entry under this master-key alias is replaced.
            keyStore.setEntry(masterKeyAlias, entry, null);
        } catch (KeyStoreException e) {
            throw new CryptoException(e);
        } catch (RuntimeException e) {
            // As during key generation, only SecureKeyImportUnavailableException is turned into a
            // CryptoException.
            if ("android.security.keystore.SecureKeyImportUnavailableException"
                    .equals(e.getClass().getName())) {
                throw new CryptoException("Set wrapped key entry not supported");
            } else {
                throw e;
            }
        }
    }

    @Override
    public List<String> listMasterKey(Context context) {
        // If the KeyStore cannot be read, the result is an empty list rather than an error.
        List<String> masterKeyNames = new ArrayList<String>();
        Enumeration<String> aliases = null;
        try {
            aliases = AndroidKeyStoreUtil.get().aliases();
        } catch (CryptoException e) {
            Log.e(TAG, "listMasterKey: failed to get master key alias list", e);
        } catch (KeyStoreException e) {
            Log.e(TAG, "listMasterKey: failed to get master key alias list", e);
        }

        if (aliases != null) {
            while (aliases.hasMoreElements()) {
                String element = aliases.nextElement();
                // Only aliases with the master-key prefix count, so transfer-key entries and any
                // other aliases are skipped.
                if (isMasterKeyAlias(element)) {
                    masterKeyNames.add(removeMasterKeyAliasPrefix(element));
                }
            }
        }

        return masterKeyNames;
    }

    /**
     * Imports a plain key, which the manager uses to move software-held master keys into the
     * KeyStore. The entry is limited to encrypt and decrypt with CBC and PKCS7 padding.
     */
    public void importMasterKey(Context context, String masterKeyName, SecretKey masterKey) throws CryptoException {
        KeyStore keyStore = AndroidKeyStoreUtil.get();

        String keyAlias = getMasterKeyAlias(masterKeyName);
        KeyStore.Entry entry = new KeyStore.SecretKeyEntry(masterKey);
        KeyStore.ProtectionParameter protectionParameter = (new KeyProtectionCompat(
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT))
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build();
        try {
            keyStore.setEntry(keyAlias, entry, protectionParameter);
        } catch (KeyStoreException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Carries the slot chosen when the context was made, which importMasterKey uses to find the
     * wrapping key.
     */
    private static class TransferContextInner implements TransferContext {
        public final int transferKeySlot;
        private final TransferPublicKey mTransferPublicKey;
        private final Certificate[] mAttestationCA;
        public TransferContextInner(int transferKeySlot, Certificate[] certificates) {
            this.transferKeySlot = transferKeySlot;
            mTransferPublicKey = TransferPublicKey.makeX509TransferPublicKey(certificates[0]);
            // A chain of one certificate leaves an empty CA array.
            mAttestationCA = Arrays.copyOfRange(certificates, 1, certificates.length);
        }

        @Override
        public Certificate[] getAttestationCA() {
            return mAttestationCA;
        }

        @Override
        public TransferPublicKey getTransferPublicKey() {
            return mTransferPublicKey;
        }
    }
}
