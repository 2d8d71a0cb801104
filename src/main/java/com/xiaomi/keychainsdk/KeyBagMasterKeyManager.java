/*
 * Manages a master key kept on a server and installed into the device's key storage, at one of two
 * security levels fixed when the manager is built. getServerKeyInfo fetches the server's key
 * context; at hardware level it also checks whether this device can take a key, and returns both
 * in a ServerMasterKeyInfoInner. The caller passes that object back to create, download, reset or
 * change the password of the key. Each of these builds a fresh transfer context from the importer
 * and sends its public key and attestation CA, with the context's HSM fields, through the
 * protocol; all but the password change import the returned wrapped key. Protocol, requestor and
 * crypto failures reach the caller as KeyBagException.
 */
package com.xiaomi.keychainsdk;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.keychainsdk.exception.CryptoException;
import com.xiaomi.keychainsdk.exception.KeyBagException;
import com.xiaomi.keychainsdk.request.KeyBagProtocol;
import com.xiaomi.keychainsdk.request.KeyBagRequestor;
import com.xiaomi.keychainsdk.request.context.HardwareServerMasterKeyContext;
import com.xiaomi.keychainsdk.request.context.ServerMasterKeyContext;
import com.xiaomi.keychainsdk.request.context.ServerMasterKeyInfo;
import com.xiaomi.keychainsdk.request.context.SoftwareServerMasterKeyContext;
import com.xiaomi.keychainsdk.request.data.VersionedWrappedMasterKey;
import com.xiaomi.keychainsdk.storage.KeyImporter;
import com.xiaomi.keychainsdk.storage.MasterKeyStorageManager;
import com.xiaomi.keychainsdk.storage.TransferContext;
import com.xiaomi.keychainsdk.storage.data.InstalledMasterKey;

import java.util.HashSet;

public class KeyBagMasterKeyManager {
    /**
     * One of the only two levels the constructor accepts; mSecurityLevel picks the hardware or
     * software importer and must match the level the server reports.
     */
    public static final int SECURE_LEVEL_SOFTWARE = 200000;
    public static final int SECURE_LEVEL_HARDWARE = 900000;
    public static final String TAG = "KeyBagMasterKeyManager";
    /**
     * Key tag used by create, reset, password change and the public installFromServer.
     */
    private static final short FIRST_MASTER_KEY_TAG = 1;

    /**
     * A thread with no looper gets null from myLooper, which never equals the main looper, so
     * plain worker threads pass.
     */
    private static void ensureCallOnWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("Must be called on worker thread");
        }
    }

    private final short mHSid;
    private final int mSecurityLevel;
    private final KeyBagProtocol mProtocol;
    private final MasterKeyStorageManager mStorage;

    private final Context mContext;
    private final long mHUser;

    /**
     * Package-private; rejects any other level before any field is set, so a built manager always
     * holds one of the two constants.
     */
    KeyBagMasterKeyManager(
            Context context,
            short hsid,
            long hUser,
            int secureLevel,
            KeyBagRequestor requestor) {
        if (secureLevel != SECURE_LEVEL_SOFTWARE && secureLevel != SECURE_LEVEL_HARDWARE) {
            throw new IllegalArgumentException("secureLevel != SECURE_LEVEL_SOFTWARE && secureLevel != SECURE_LEVEL_HARDWARE");
        }
        mContext = context;
        mHSid = hsid;
        mHUser = hUser;
        mSecurityLevel = secureLevel;
        mProtocol = KeyBagProtocol.getInstance(context, hsid, hUser, requestor);
        mStorage = MasterKeyStorageManager.getInstance();
    }

    /**
     * Importer for the real install; at hardware level a null importer is an error here, while the
     * probe in getServerKeyInfoInner treats it as a fallback to software.
     */
    private KeyImporter getKeyImporter() {
        if (mSecurityLevel == SECURE_LEVEL_HARDWARE) {
            KeyImporter hki = mStorage.getHardwareImporter(mContext, mHSid, mHUser, false);
            if (hki == null) {
                throw new IllegalStateException("hki should not be null");
            }
            return hki;
        } else {
            return mStorage.getSoftwareImporter(mContext, mHSid, mHUser, false);
        }
    }

    /**
     * Probes whether the key can be installed at this manager's level and records the result in
     * the returned info rather than throwing; only server and crypto errors escape, wrapped.
     */
    private ServerMasterKeyInfoInner getServerKeyInfoInner() throws KeyBagException {
        try {
            if (mSecurityLevel == SECURE_LEVEL_HARDWARE) {
                KeyImporter hki = mStorage.getHardwareImporter(mContext, mHSid, mHUser, true);
                // No hardware importer: report the software server context, marked as not
                // installable.
                if (hki == null) {
                    return new ServerMasterKeyInfoInner(getSoftwareServerMasterKeyContext(), false);
                }

                // check importable
                TransferContext tc;
                try {
                    // A failure to build a transfer context is logged and ends the probe with the
                    // software context, not installable.
                    tc = hki.generateTransferContext();
                } catch (CryptoException e) {
                    Log.e(TAG, "getServerKeyInfo: test import failed", e);
                    return new ServerMasterKeyInfoInner(getSoftwareServerMasterKeyContext(), false);
                }

                // The server gets the device transfer key and attestation CA and answers with
                // hardware info, including whether it trusts the root CA and a test key.
                HardwareServerMasterKeyContext hardwareServerMasterKeyContext = mProtocol.getHardwareServerMasterKeyContext(
                        tc.getTransferPublicKey(),
                        tc.getAttestationCA());

                HardwareServerMasterKeyContext.HardwareInfo info = hardwareServerMasterKeyContext.hardwareInfo;

                // The server does not trust the device's root CA: keep the hardware context but
                // mark it not installable.
                if (!info.isRootAttestationCATrust) {
                    Log.e(TAG, "getServerKeyInfo: root not trusted");
                    return new ServerMasterKeyInfoInner(hardwareServerMasterKeyContext, false);
                }

                try {
                    // Test import of the server's test key with version 0 and tag 0, using the
                    // same transfer context whose public key was just sent.
                    hki.importMasterKey(tc, new VersionedWrappedMasterKey(info.testKey, 0L, (short) 0));
                } catch (CryptoException e) {
                    Log.e(TAG, "getServerKeyInfo: test import failed", e);
                    return new ServerMasterKeyInfoInner(hardwareServerMasterKeyContext, false);
                }

                // Every hardware check passed, so this is the only hardware path marked
                // installable.
                return new ServerMasterKeyInfoInner(hardwareServerMasterKeyContext, true);
            } else { // SECURE_LEVEL_SOFTWARE
                // The software level has no device checks and is always marked installable.
                return new ServerMasterKeyInfoInner(getSoftwareServerMasterKeyContext(), true);
            }
        } catch (KeyBagProtocol.BadResponseException e) {
            throw new KeyBagException(e);
        } catch (KeyBagProtocol.OperationFailedException e) {
            throw new KeyBagException(e);
        } catch (KeyBagRequestor.KeyBagRequestorException e) {
            throw new KeyBagException(e);
        } catch (CryptoException e) {
            throw new KeyBagException(e);
        }
    }

    /**
     * Shared by the software branch and both hardware fallbacks; wraps the three protocol and
     * requestor errors in KeyBagException.
     */
    private SoftwareServerMasterKeyContext getSoftwareServerMasterKeyContext() throws KeyBagException {
        try {
            return mProtocol.getSoftwareServerMasterKeyContext();
        } catch (KeyBagRequestor.KeyBagRequestorException e) {
            throw new KeyBagException(e);
        } catch (KeyBagProtocol.BadResponseException e) {
            throw new KeyBagException(e);
        } catch (KeyBagProtocol.OperationFailedException e) {
            throw new KeyBagException(e);
        }
    }

    /**
     * Needs an existing remote key but, unlike the other operations, does not check
     * canInstallToDevice and imports nothing. info must come from getServerKeyInfo, since any
     * other ServerMasterKeyInfo fails the cast.
     */
    public void changeServerKeyPassword(ServerMasterKeyInfo info, String oldPassword, String newPassword) throws KeyBagException {
        ensureCallOnWorkerThread();
        if (!info.hasRemoteKey()) {
            throw new IllegalStateException("not create yet");
        }
        try {
            ServerMasterKeyContext smkc = ((ServerMasterKeyInfoInner) info).serverMasterKeyContext;
            // Uses the installing importer even though no key is imported here; at hardware level
            // a missing importer throws IllegalStateException.
            KeyImporter importer = getKeyImporter();
            TransferContext importContext = importer.generateTransferContext();
            // Software contexts send an empty set in place of the server-cached attestation CAs;
            // zone, nonce, AAD and both HSM public keys come from the common part of the context.
            mProtocol.changeMasterKeyPassword(
                    mSecurityLevel,
                    FIRST_MASTER_KEY_TAG,
                    oldPassword,
                    newPassword,
                    importContext.getTransferPublicKey(),
                    importContext.getAttestationCA(),
                    smkc instanceof HardwareServerMasterKeyContext ? ((HardwareServerMasterKeyContext)smkc).hardwareInfo.serverCachedAttestationCA : new HashSet<>(),
                    smkc.serverMasterKeyContextCommon.hsmZone,
                    smkc.serverMasterKeyContextCommon.nonce,
                    smkc.serverMasterKeyContextCommon.hsmAAD,
                    smkc.serverMasterKeyContextCommon.hsmPub1,
                    smkc.serverMasterKeyContextCommon.hsmPub2);
        } catch (KeyBagProtocol.AsyncOperationNotCompleteException e) {
            throw new KeyBagException(e);
        } catch (KeyBagRequestor.KeyBagRequestorException e) {
            throw new KeyBagException(e);
        } catch (KeyBagProtocol.BadResponseException e) {
            throw new KeyBagException(e);
        } catch (CryptoException e) {
            throw new KeyBagException(e);
        } catch (KeyBagProtocol.OperationFailedException e) {
            throw new KeyBagException(e);
        }
    }

    /**
     * Allowed only when the server has no key yet and the probe marked the device installable; the
     * new key is then imported straight away.
     */
    public void createServerKeyAndInstall(ServerMasterKeyInfo info, String password) throws KeyBagException {
        ensureCallOnWorkerThread();
        if (info.hasRemoteKey()) {
            throw new IllegalStateException("already created");
        }
        if (!info.canInstallToDevice()) {
            throw new IllegalStateException("can't install");
        }
        try {
            ServerMasterKeyContext smkc = ((ServerMasterKeyInfoInner) info).serverMasterKeyContext;
            KeyImporter importer = getKeyImporter();
            // The transfer context is made once and used for both the request and the import
            // below.
            TransferContext importContext = importer.generateTransferContext();
            VersionedWrappedMasterKey result = mProtocol.createMasterKey(
                    mSecurityLevel,
                    FIRST_MASTER_KEY_TAG,
                    password,
                    importContext.getTransferPublicKey(),
                    importContext.getAttestationCA(),
                    smkc instanceof HardwareServerMasterKeyContext ? ((HardwareServerMasterKeyContext)smkc).hardwareInfo.serverCachedAttestationCA : new HashSet<>(),
                    smkc.serverMasterKeyContextCommon.hsmZone,
                    smkc.serverMasterKeyContextCommon.nonce,
                    smkc.serverMasterKeyContextCommon.hsmAAD,
                    smkc.serverMasterKeyContextCommon.hsmPub1,
                    smkc.serverMasterKeyContextCommon.hsmPub2);
            // Pairs the result with the context whose public key went to the server; making a new
            // context between these calls would import with a different one.
            importer.importMasterKey(importContext, result);
        } catch (KeyBagProtocol.AsyncOperationNotCompleteException e) {
            throw new KeyBagException(e);
        } catch (KeyBagRequestor.KeyBagRequestorException e) {
            throw new KeyBagException(e);
        } catch (KeyBagProtocol.BadResponseException e) {
            throw new KeyBagException(e);
        } catch (CryptoException e) {
            throw new KeyBagException(e);
        } catch (KeyBagProtocol.OperationFailedException e) {
            throw new KeyBagException(e);
        }
    }

    /**
     * Reads local storage only, with no thread check and no server call; null when no key is
     * stored.
     */
    public InstalledMasterKey getInstalledKeyInfo() {
        return mStorage.get(mContext, mHSid, mHUser);
    }

    /**
     * After the probe, the level the server reports must equal this manager's level. For example,
     * a hardware manager whose server context reports the software level throws
     * IllegalStateException, and the message names the server's level.
     */
    public ServerMasterKeyInfo getServerKeyInfo() throws KeyBagException {
        ensureCallOnWorkerThread();
        ServerMasterKeyInfoInner i = getServerKeyInfoInner();
        int secureLevel = i.serverMasterKeyContext.serverMasterKeyContextCommon.secureLevel;
        if (secureLevel != mSecurityLevel) {
            throw new IllegalStateException("wrong security level, should be " + secureLevel);
        }
        return i;
    }

    /**
     * Download master key from server
     *
     * @param info     received from getServerKeyInfo()
     * @param password user input password
     * @throws KeyBagException exception thrown by lib
     */
    public void installFromServer(ServerMasterKeyInfo info, String password) throws KeyBagException {
        // Public entry point; it always downloads the key under FIRST_MASTER_KEY_TAG.
        installFromServer(info, password, FIRST_MASTER_KEY_TAG);
    }


    /**
     * True when storage holds a key for this hsid and user.
     */
    public boolean isInstalled() {
        return getInstalledKeyInfo() != null;
    }

    /**
     * Needs an existing remote key and an installable device, then downloads the key with the
     * given tag and imports it with the same transfer context.
     */
    private void installFromServer(ServerMasterKeyInfo info, String password, short keyTag) throws KeyBagException {
        ensureCallOnWorkerThread();
        if (!info.hasRemoteKey()) {
            throw new IllegalStateException("not created yet");
        }
        if (!info.canInstallToDevice()) {
            throw new IllegalStateException("can't install");
        }

        try {
            ServerMasterKeyContext smkc = ((ServerMasterKeyInfoInner) info).serverMasterKeyContext;
            KeyImporter importer = getKeyImporter();
            TransferContext importContext = importer.generateTransferContext();
            VersionedWrappedMasterKey result = mProtocol.downloadMasterKey(
                    mSecurityLevel,
                    keyTag,
                    password,
                    importContext.getTransferPublicKey(),
                    importContext.getAttestationCA(),
                    smkc instanceof HardwareServerMasterKeyContext ? ((HardwareServerMasterKeyContext)smkc).hardwareInfo.serverCachedAttestationCA : new HashSet<>(),
                    smkc.serverMasterKeyContextCommon.hsmZone,
                    smkc.serverMasterKeyContextCommon.nonce,
                    smkc.serverMasterKeyContextCommon.hsmAAD,
                    smkc.serverMasterKeyContextCommon.hsmPub1,
                    smkc.serverMasterKeyContextCommon.hsmPub2);
            importer.importMasterKey(importContext, result);
        } catch (KeyBagProtocol.AsyncOperationNotCompleteException e) {
            throw new KeyBagException(e);
        } catch (KeyBagRequestor.KeyBagRequestorException e) {
            throw new KeyBagException(e);
        } catch (KeyBagProtocol.BadResponseException e) {
            throw new KeyBagException(e);
        } catch (CryptoException e) {
            throw new KeyBagException(e);
        } catch (KeyBagProtocol.OperationFailedException e) {
            throw new KeyBagException(e);
        }
    }

    /**
     * Same checks as the download, but resetMasterKey asks the server for a replacement key, which
     * is then imported locally.
     */
    public void resetServerKeyAndInstall(ServerMasterKeyInfo info, String password) throws KeyBagException {
        ensureCallOnWorkerThread();
        if (!info.hasRemoteKey()) {
            throw new IllegalStateException("not created yet");
        }
        if (!info.canInstallToDevice()) {
            throw new IllegalStateException("can't install");
        }
        try {
            ServerMasterKeyContext smkc = ((ServerMasterKeyInfoInner) info).serverMasterKeyContext;
            KeyImporter importer = getKeyImporter();
            TransferContext importContext = importer.generateTransferContext();
            VersionedWrappedMasterKey result = mProtocol.resetMasterKey(
                    mSecurityLevel,
                    FIRST_MASTER_KEY_TAG,
                    password,
                    importContext.getTransferPublicKey(),
                    importContext.getAttestationCA(),
                    smkc instanceof HardwareServerMasterKeyContext ? ((HardwareServerMasterKeyContext)smkc).hardwareInfo.serverCachedAttestationCA : new HashSet<>(),
                    smkc.serverMasterKeyContextCommon.hsmZone,
                    smkc.serverMasterKeyContextCommon.nonce,
                    smkc.serverMasterKeyContextCommon.hsmAAD,
                    smkc.serverMasterKeyContextCommon.hsmPub1,
                    smkc.serverMasterKeyContextCommon.hsmPub2);
            importer.importMasterKey(importContext, result);
        } catch (KeyBagProtocol.AsyncOperationNotCompleteException e) {
            throw new KeyBagException(e);
        } catch (KeyBagRequestor.KeyBagRequestorException e) {
            throw new KeyBagException(e);
        } catch (KeyBagProtocol.BadResponseException e) {
            throw new KeyBagException(e);
        } catch (CryptoException e) {
            throw new KeyBagException(e);
        } catch (KeyBagProtocol.OperationFailedException e) {
            throw new KeyBagException(e);
        }
    }

    /**
     * Carries the probe result between getServerKeyInfo and the later operations; the install flag
     * is fixed at construction, while version and key presence are read from the common part of
     * the server context.
     */
    private static class ServerMasterKeyInfoInner implements ServerMasterKeyInfo {
        public final ServerMasterKeyContext serverMasterKeyContext;
        private final boolean mCanInstallToDevice;

        public ServerMasterKeyInfoInner(ServerMasterKeyContext serverMasterKeyContext, boolean canInstallToDevice) {
            this.serverMasterKeyContext = serverMasterKeyContext;
            mCanInstallToDevice = canInstallToDevice;
        }

        @Override
        public boolean canInstallToDevice() {
            return mCanInstallToDevice;
        }

        @Override
        public long getRemoteKeyVersion() {
            return serverMasterKeyContext.serverMasterKeyContextCommon.masterKeyVersion;
        }

        @Override
        public boolean hasRemoteKey() {
            // Delegates to the server context, so this reflects the server's state at the time of
            // the probe, not any change made later.
            return serverMasterKeyContext.serverMasterKeyContextCommon.hasRemoteKey();
        }
    }
}
