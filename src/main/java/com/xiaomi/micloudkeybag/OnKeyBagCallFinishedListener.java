/*
 * Turns one asynchronous binder callback into a blocking result. The overridden callback records
 * the code and value and opens a one-shot latch, and the caller's getResult waits on that latch
 * and then checks the code.
 */
package com.xiaomi.micloudkeybag;

import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class OnKeyBagCallFinishedListener<T> extends IOnKeyBagCallFinishedListener.Stub {
    /**
     * Sixty seconds expressed in milliseconds, matching the TimeUnit used in waitForResult.
     */
    private static final int REMOTE_CALL_TIMEOUT_DELAY = 60 * 1000;

    private CountDownLatch mCountDownLatch;
    private int mResultCode;
    private T mResult;

    public OnKeyBagCallFinishedListener() {
        mCountDownLatch = new CountDownLatch(1);
    }

    /**
     * The fields are written before countDown, so the latch makes them visible to the thread that
     * returns from await.
     */
    protected void setResult(int resultCode, T result) {
        mResultCode = resultCode;
        mResult = result;
        mCountDownLatch.countDown();
    }

    /**
     * Zero means success; any other code is carried in the exception.
     */
    private void checkResultCode() throws OperateFailedException {
        if (mResultCode != 0) {
            throw new OperateFailedException(mResultCode);
        }
    }

    private void waitForResult() throws RemoteException, InterruptedException {
        // await returns false only when the timeout passes first, and that case is reported as a
        // RemoteException.
        boolean gotException = !mCountDownLatch.await(REMOTE_CALL_TIMEOUT_DELAY,
                TimeUnit.MILLISECONDS);
        if (gotException) {
            throw new RemoteException("remote call timeout");
        }
    }

    public T getResult() throws RemoteException, OperateFailedException, InterruptedException {
        waitForResult();
        checkResultCode();
        return mResult;
    }

    /**
     * Subclasses override just the callback their call expects; any other callback throws.
     */
    public void onIsSupportedFinished(int resultCode, boolean result) {
        throw new RuntimeException("Not implemented!");
    }

    public void onEncryptFinished(int resultCode, byte[] result) {
        throw new RuntimeException("Not implemented!");
    }

    public void onDecryptFinished(int resultCode, byte[] result) {
        throw new RuntimeException("Not implemented!");
    }
}
