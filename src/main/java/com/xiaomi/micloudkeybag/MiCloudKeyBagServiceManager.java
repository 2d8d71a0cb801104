/*
 * Binds lazily to a key bag service in another package and offers blocking calls to it. Those
 * calls check whether a key is installed, check whether the key bag is supported, and encrypt or
 * decrypt with the installed key version. Every public call goes through getService. On first use
 * it binds, then waits on this object's monitor until onServiceConnected stores the binder and
 * wakes it. Calls that answer through a callback give the service a fresh
 * OnKeyBagCallFinishedListener and block on its getResult, and release unbinds and clears the
 * state so the next call binds again.
 */
package com.xiaomi.micloudkeybag;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.micloudsdk.utils.ThreadUtil;

public class MiCloudKeyBagServiceManager implements ServiceConnection {
    private static final String TAG = "MiCloudKeyBagServiceManager";
    private static final String SERVICE_PACKAGE = "com.miui.cloudservice";
    private static final String SERVICE_ACTION = "com.miui.cloudservice.MICLOUD_KEYBAG";

    private Context mContext;
    /**
     * True from a successful bindService until release; a disconnect leaves it set, so getService
     * then waits for a reconnect instead of binding again.
     */
    private boolean mIsBind;
    /**
     * Written under this object's monitor by the connection callbacks; null means not yet
     * connected or disconnected.
     */
    private IMiCloudKeyBagService mService;

    public MiCloudKeyBagServiceManager(Context context) {
        mContext = context;
    }

    /**
     * The monitor is held while binding, and wait() releases it so onServiceConnected can enter,
     * set mService and call notifyAll; the loop rechecks because a wakeup alone does not prove the
     * binder is set. A false return from bindService becomes an unchecked RuntimeException and
     * leaves mIsBind false, so a later call tries the bind again.
     */
    private synchronized IMiCloudKeyBagService getService() throws InterruptedException {
        if (!mIsBind) {
            Intent intent = new Intent();
            intent.setAction(SERVICE_ACTION);
            intent.setPackage(SERVICE_PACKAGE);
            if (mContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                mIsBind = true;
            } else {
                throw new RuntimeException("Can't bind service");
            }
        }
        while (mService == null) {
            wait();
        }
        return mService;
    }

    public boolean isInstalled(Account account) throws RemoteException, InterruptedException {
        // Both getService and the remote call can block, so the thread check comes before either.
        ThreadUtil.ensureWorkerThread();
        // A key counts as installed when the service returns any non-null key info for the
        // account.
        return getService().getInstalledKeyInfo(account) != null;
    }

    /**
     * Asks the service live first. On a RemoteException, including the listener's 60 second
     * timeout, or on a non-zero result code, it falls back to the service's stored last answer,
     * and it returns false if that call also fails; InterruptedException is not caught and reaches
     * the caller.
     */
    public boolean getKeyBagSupported(Account account) throws InterruptedException {
        ThreadUtil.ensureWorkerThread();
        IMiCloudKeyBagService service = getService();
        try {
            // Only the isSupported callback is overridden; the base class's other callbacks throw
            // if the service calls them.
            OnKeyBagCallFinishedListener<Boolean> listener = new OnKeyBagCallFinishedListener<Boolean>() {
                public void onIsSupportedFinished(int resultCode, boolean result) {
                    setResult(resultCode, result);
                }
            };
            service.isSupported(account, listener);
            return listener.getResult();
        } catch (RemoteException e) {
            Log.i(TAG, "call isSupported failed, return lastSupported result");
        } catch (OperateFailedException e) {
            Log.i(TAG, "call isSupported failed, return lastSupported result");
        }

        try {
            return service.isLastSupported(account);
        } catch (RemoteException e) {
            Log.i(TAG, "call isLastSupported failed, return false");
            return false;
        }
    }

    /**
     * Returns null when no key is installed; otherwise the Cipher keeps the key version read here,
     * and every later encrypt and decrypt passes that version.
     */
    public Cipher getCipher(Account account) throws RemoteException, InterruptedException {
        ThreadUtil.ensureWorkerThread();
        KeyBagKeyInfo keyInfo = getService().getInstalledKeyInfo(account);
        if (keyInfo != null) {
            return new Cipher(account, keyInfo.version);
        } else {
            return null;
        }
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (this) {
            // notifyAll wakes every thread blocked in getService, and each one rechecks mService.
            mService = IMiCloudKeyBagService.Stub.asInterface(service);
            notifyAll();
            Log.i(TAG, "onServiceConnected");
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        synchronized (this) {
            mService = null;
            Log.i(TAG, "onServiceDisConnected");
        }
    }

    /**
     * Only unbinds when bound, so repeated calls do nothing; clearing mIsBind makes the next
     * getService bind afresh.
     */
    public void release() {
        synchronized (this) {
            if (mIsBind) {
                mContext.unbindService(this);
                mIsBind = false;
                mService = null;
            }
        }
    }

    /**
     * Inner class, so encrypt and decrypt use the enclosing manager's getService and share its
     * binding.
     */
    public class Cipher {
        public final Account account;
        public final long keyVersion;

        public Cipher(Account account, long keyVersion) {
            this.account = account;
            this.keyVersion = keyVersion;
        }

        /**
         * Blocks until the service calls onEncryptFinished or 60 seconds pass; a non-zero result
         * code surfaces as OperateFailedException.
         */
        public byte[] encrypt(final byte[] data)
                throws RemoteException, OperateFailedException, InterruptedException {
            ThreadUtil.ensureWorkerThread();
            IMiCloudKeyBagService service = getService();
            OnKeyBagCallFinishedListener<byte[]> listener = new OnKeyBagCallFinishedListener<byte[]>() {
                public void onEncryptFinished(int resultCode, byte[] result) {
                    setResult(resultCode, result);
                }
            };
            service.encrypt(account, data, keyVersion, listener);
            return listener.getResult();
        }

        /**
         * Same flow as encrypt, using the decrypt callback and the same fixed key version.
         */
        public byte[] decrypt(final byte[] ciphertext)
                throws RemoteException, OperateFailedException, InterruptedException {
            ThreadUtil.ensureWorkerThread();
            IMiCloudKeyBagService service = getService();
            OnKeyBagCallFinishedListener<byte[]> listener = new OnKeyBagCallFinishedListener<byte[]>() {
                public void onDecryptFinished(int resultCode, byte[] result) {
                    setResult(resultCode, result);
                }
            };
            service.decrypt(account, ciphertext, keyVersion, listener);
            return listener.getResult();
        }
    }
}
