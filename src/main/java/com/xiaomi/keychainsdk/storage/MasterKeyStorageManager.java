/*
 * Picks, for each account's master key, between software storage and the Android KeyStore-backed
 * hardware storage available on API 28 and up, and tidies both on every call. Each public read,
 * list, remove and import runs maintenanceLocked under the manager's monitor. It gathers
 * m.-prefixed names from both backends, clears malformed ones, keeps only the highest key version
 * per account, deletes the rest and moves surviving software keys into hardware. get then reads
 * the active key from hardware first and falls back to software, while importers wrap one backend
 * and rerun maintenance after each import.
 */
package com.xiaomi.keychainsdk.storage;

import android.content.Context;
import android.util.Log;

import com.xiaomi.keychainsdk.exception.CryptoException;
import com.xiaomi.keychainsdk.request.data.VersionedWrappedMasterKey;
import com.xiaomi.keychainsdk.storage.data.InstalledMasterKey;
import com.xiaomi.keychainsdk.storage.data.InstalledMasterKeyInfo;
import com.xiaomi.keychainsdk.storage.data.KeyBagAccount;
import com.xiaomi.keychainsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;

public class MasterKeyStorageManager {
    private static final String TAG = "KeyBag.MstKeyStorageMgr";

    /**
     * Built at class load with whichever backends exist; mHardwareStorage is null below API 28,
     * and each hardware use below checks for that.
     */
    private static final MasterKeyStorageManager sInstance = new MasterKeyStorageManager();

    private final SoftwareMasterKeyStorage mSoftwareStorage;
    private final HardwareMasterKeyStorage mHardwareStorage;

    public MasterKeyStorageManager() {
        mSoftwareStorage = SoftwareMasterKeyStorage.getInstance();
        mHardwareStorage = HardwareMasterKeyStorage.getInstanceIfSupport();
    }

    public static MasterKeyStorageManager getInstance() {
        return sInstance;
    }

    private static final String MASTER_KEY_NAME_PREFIX = "m.";
    /**
     * The test name lacks the m. prefix, so maintenance never lists, clears or upgrades a test
     * key, and every test import reuses this one name.
     */
    private static final String TEST_MASTER_KEY_NAME = "t.testkey";

    private static String getMasterKeyName(InstalledMasterKeyInfo info) {
        return MASTER_KEY_NAME_PREFIX + info.getMasterKeyName();
    }

    private static String getTestMasterKeyName() {
        return TEST_MASTER_KEY_NAME;
    }

    private static boolean isMasterKeyName(String masterKeyName) {
        return masterKeyName.startsWith(MASTER_KEY_NAME_PREFIX);
    }

    /**
     * Callers hold the manager's monitor. Only m.-prefixed names are parsed, and a name that fails
     * to parse is cleared from that backend at once and left out of the result.
     */
    private List<InstalledMasterKeyInfo> collectInstalledMasterKeyInfoLocked(Context context, MasterKeyStorage storage) {
        List<InstalledMasterKeyInfo> masterKeyInfoList = new ArrayList<InstalledMasterKeyInfo>();
        for (String masterKeyStorageKeyName : storage.listMasterKey(context)) {
            if (isMasterKeyName(masterKeyStorageKeyName)) {
                InstalledMasterKeyInfo keyInfo = null;
                try {
                    keyInfo = getInstalledInfo(masterKeyStorageKeyName);
                } catch (InstalledMasterKeyInfo.BadMasterKeyNameException e) {
                    Log.i(TAG, "listMasterKeyInfo: badMasterKeyName, clear." + LogUtil.logHash(masterKeyStorageKeyName));
                    storage.clearMasterKey(context, masterKeyStorageKeyName);
                }
                if (keyInfo != null) {
                    masterKeyInfoList.add(keyInfo);
                }
            }
        }
        return masterKeyInfoList;
    }

    private static InstalledMasterKeyInfo getInstalledInfo(String masterKeyStorageKeyName) throws InstalledMasterKeyInfo.BadMasterKeyNameException {
        // Strips m. before parsing, so the storage name m.X is parsed as X, the inverse of
        // getMasterKeyName.
        return InstalledMasterKeyInfo.fromMasterKeyName(
                masterKeyStorageKeyName.substring(MASTER_KEY_NAME_PREFIX.length()));
    }

    /**
     * Cleanup obsolete keys and upgrade key storage
     *
     * @return A list of active Installed master key info
     */
    private Map<KeyBagAccount, InstalledMasterKeyInfo> maintenanceLocked(Context context, InstalledMasterKeyInfo obsoleteInstalledInfo) {
        // 0. basic works
        List<InstalledMasterKeyInfo> softwareMasterKeyInfoList = collectInstalledMasterKeyInfoLocked(context, mSoftwareStorage);
        List<InstalledMasterKeyInfo> hardwareMasterKeyInfoList = mHardwareStorage != null
                ? collectInstalledMasterKeyInfoLocked(context, mHardwareStorage)
                : new ArrayList<InstalledMasterKeyInfo>();

        // 1. keep only the newest master key of each account
        Map<KeyBagAccount, InstalledMasterKeyInfo> activeInstalledMap = new HashMap<KeyBagAccount, InstalledMasterKeyInfo>();
        // Software keys go in first, and a later entry wins only with a strictly higher version,
        // so on a tie the software info stays and step 3 keeps both copies. Example: software v3
        // and hardware v2 for one account leave v3 active, step 3 clears hardware v2 and step 4
        // moves v3 into hardware.
        for (InstalledMasterKeyInfo newInfo : softwareMasterKeyInfoList) {
            KeyBagAccount account = new KeyBagAccount(newInfo.hsid, newInfo.huser);
            InstalledMasterKeyInfo oldInfo = activeInstalledMap.get(account);

            if (oldInfo == null || oldInfo.keyVersion < newInfo.keyVersion) {
                activeInstalledMap.put(account, newInfo);
            }
        }
        for (InstalledMasterKeyInfo newInfo : hardwareMasterKeyInfoList) {
            KeyBagAccount account = new KeyBagAccount(newInfo.hsid, newInfo.huser);
            InstalledMasterKeyInfo oldInfo = activeInstalledMap.get(account);
            if (oldInfo == null || oldInfo.keyVersion < newInfo.keyVersion) {
                activeInstalledMap.put(account, newInfo);
            }
        }

        // 2. remove actively requested old key version
        if (obsoleteInstalledInfo != null) {
            KeyBagAccount account = new KeyBagAccount(obsoleteInstalledInfo.hsid, obsoleteInstalledInfo.huser);
            InstalledMasterKeyInfo oldInfo = activeInstalledMap.get(account);
            // The account is dropped only while the requested version is still active, so a stale
            // request changes nothing. Once the account is dropped, step 3 finds no active info
            // for it and clears all its keys in both backends.
            if (oldInfo != null && oldInfo.keyVersion == obsoleteInstalledInfo.keyVersion) {
                activeInstalledMap.remove(account);
            }
        }

        // 3. remove obsolete master keys, both from memory and from backend
        for (Iterator<InstalledMasterKeyInfo> i = softwareMasterKeyInfoList.iterator(); i.hasNext();) {
            InstalledMasterKeyInfo keyInfo = i.next();
            InstalledMasterKeyInfo activeInfo = activeInstalledMap.get(new KeyBagAccount(keyInfo.hsid, keyInfo.huser));
            // Keys are compared by version alone, so any key of the account that shares the active
            // version survives.
            if (activeInfo == null || activeInfo.keyVersion != keyInfo.keyVersion) {
                mSoftwareStorage.clearMasterKey(context, getMasterKeyName(keyInfo));
                i.remove();
            }
        }
        for (Iterator<InstalledMasterKeyInfo> i = hardwareMasterKeyInfoList.iterator(); i.hasNext();) {
            InstalledMasterKeyInfo keyInfo = i.next();
            InstalledMasterKeyInfo activeInfo = activeInstalledMap.get(new KeyBagAccount(keyInfo.hsid, keyInfo.huser));
            if (activeInfo == null || activeInfo.keyVersion != keyInfo.keyVersion) {
                mHardwareStorage.clearMasterKey(context, getMasterKeyName(keyInfo));
                i.remove();
            }
        }

        // 4. upgrade software keys to hardware keys if hardware storage is available
        if (mHardwareStorage != null) {
            // Only the active key versions of accounts still in the map remain in this list here.
            for (InstalledMasterKeyInfo keyInfo : softwareMasterKeyInfoList) {
                // A failed upgrade leaves the software copy in place, and it is retried at the
                // next maintenance.
                String masterKeyName = getMasterKeyName(keyInfo);
                upgradeMasterKeyLocked(context, masterKeyName);
            }
        }

        return Collections.unmodifiableMap(activeInstalledMap);
    }

    private void upgradeMasterKeyLocked(Context context, String masterKeyName) {
        try {
            SecretKey secretKey = mSoftwareStorage.getMasterKey(context, masterKeyName);
            if (secretKey != null) {
                // The software copy is cleared only after the hardware import returns, so a failed
                // import leaves the key readable from software.
                mHardwareStorage.importMasterKey(context, masterKeyName, secretKey);
                mSoftwareStorage.clearMasterKey(context, masterKeyName);
            }
        } catch (CryptoException e) {
            Log.e(TAG, "upgradeAndGetLocked: failed to move from soft storage to hard storage for " + LogUtil.logHash(masterKeyName));
        }
    }

    /**
     * Running maintenance first means only the active version is returned. The result is null when
     * the account has no active key or neither backend can read it.
     */
    public synchronized InstalledMasterKey get(Context context, short hsid, long huser) {
        Map<KeyBagAccount, InstalledMasterKeyInfo> activeInstalledMap = maintenanceLocked(context, null);

        // find out the account target master key
        InstalledMasterKeyInfo requestedInstalledInfo = activeInstalledMap.get(new KeyBagAccount(hsid, huser));
        if (requestedInstalledInfo == null) {
            return null;
        } else {
            String masterKeyName = getMasterKeyName(requestedInstalledInfo);

            SecretKey secretKey;
            if (mHardwareStorage != null) {
                // Hardware is tried first because maintenance moves keys there; software covers
                // failed upgrades and devices without hardware storage.
                secretKey = mHardwareStorage.getMasterKey(context, masterKeyName);
            } else {
                secretKey = null;
            }
            if (secretKey == null) {
                secretKey = mSoftwareStorage.getMasterKey(context, masterKeyName);
            }

            if (secretKey == null) {
                return null;
            } else {
                return new InstalledMasterKey(requestedInstalledInfo, secretKey);
            }
        }
    }

    /**
     * Returns null without hardware storage, so callers must then fall back to
     * getSoftwareImporter.
     */
    public KeyImporter getHardwareImporter(Context context, short hsid, long huser, boolean isForTest) {
        if (mHardwareStorage == null) {
            return null;
        } else {
            return new KeyImporterInner(context, hsid, huser, isForTest, mHardwareStorage);
        }
    }

    public KeyImporter getSoftwareImporter(Context context, short hsid, long huser, boolean isForTest) {
        return new KeyImporterInner(context, hsid, huser, isForTest, mSoftwareStorage);
    }

    public synchronized List<InstalledMasterKeyInfo> listInstalledKey(Context context) {
        Map<KeyBagAccount, InstalledMasterKeyInfo> result = maintenanceLocked(context, null);

        // we do not pass back deep copy
        return new ArrayList<>(result.values());
    }

    public synchronized void remove(Context context, InstalledMasterKeyInfo installedMasterKeyInfo) {
        // The result is discarded; the call is made for step 2, which clears every key of the
        // account when the given version is the active one.
        maintenanceLocked(context, installedMasterKeyInfo);
    }

    private class KeyImporterInner implements KeyImporter {
        private final Context mContext;
        private final short mHSid;
        private final long mHUser;
        private final boolean mIsForTest;
        private final MasterKeyStorage mMasterKeyStorage;
        public KeyImporterInner(Context context, short hsid, long huser, boolean isForTest, MasterKeyStorage masterKeyStorage) {
            mContext = context;
            mHSid = hsid;
            mHUser = huser;
            mIsForTest = isForTest;
            mMasterKeyStorage = masterKeyStorage;
        }
        @Override
        public TransferContext generateTransferContext() throws CryptoException {
            // Not synchronized: only the import below takes the manager's lock.
            return mMasterKeyStorage.generateTransferContext(mContext);
        }
        @Override
        public void importMasterKey(TransferContext transferContext, VersionedWrappedMasterKey versionedWrappedMasterKey) throws CryptoException {
            // Locking the outer manager shares the monitor with get, listInstalledKey and remove,
            // so maintenance cannot run during an import.
            synchronized (MasterKeyStorageManager.this) {
                InstalledMasterKeyInfo installedInfo = new InstalledMasterKeyInfo(mHSid, mHUser, versionedWrappedMasterKey.version, versionedWrappedMasterKey.tag);
                mMasterKeyStorage.importMasterKey(mContext, mIsForTest ? getTestMasterKeyName() : getMasterKeyName(installedInfo), transferContext, versionedWrappedMasterKey.wrappedMasterKey);
                // Maintenance right after the import clears the account's older versions. When
                // this importer wraps software storage and hardware exists, it also moves the new
                // key into hardware.
                maintenanceLocked(mContext, null);
            }
        }
    }
}
