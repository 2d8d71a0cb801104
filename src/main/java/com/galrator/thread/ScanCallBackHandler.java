/*
 * Runs a dedicated background looper thread and relays directory-change messages from it to a
 * registered scan callback. The constructor starts the thread. Callers then either send messages
 * through getHandler(), with what equal to MSG_ON_DICTIONARY_CHANGED and a String path in obj, or
 * post Runnables. MyHandler forwards each such path to the callback on that thread, and the
 * callback can be set or replaced at any time with setCallBack.
 */
package com.galrator.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.galrator.engine.IScanTaskCallBack;

public class ScanCallBackHandler {
    public static final int MSG_ON_DICTIONARY_CHANGED = 1;
    private HandlerThread mHandlerThread;
    private Handler mHandler = null;
    /**
     * Volatile so the unsynchronized fast check in ensureIOThread sees a completed initialization;
     * the synchronized block rechecks it so only one thread is started.
     */
    private volatile boolean isInit;
    private IScanTaskCallBack mCallBack;

    public ScanCallBackHandler() {
        ensureIOThread();
    }

    private void ensureIOThread() {
        if (isInit) {
            return;
        }
        synchronized (this) {
            if (!isInit) {
                if (mHandlerThread == null || !mHandlerThread.isAlive()) {
                    mHandlerThread = new HandlerThread("ScanCallBackHandler");
                    mHandlerThread.start();
                    mHandler = new MyHandler(mHandlerThread.getLooper());
                }
                if(mHandler == null) {
                    mHandler = new MyHandler(mHandlerThread.getLooper());
                }
                isInit = true;
            }
        }
    }

    public void destroy() {
        if (mHandlerThread != null) {
            try {
                // Once the looper has quit, later posts and messages are dropped instead of run.
                mHandlerThread.quit();
            } catch (Exception e) {
            }
        }
    }
    public Handler getHandler(){
        return mHandler;
    }

    public void handleOnDictionaryChanged(String path) {

        if (mCallBack != null) {
            // Only the path is forwarded and the second argument is fixed at 0; with no callback
            // set the message is discarded.
            mCallBack.onDirectoryChange(path, 0);
        }
    }

    public void post(Runnable r) {
        mHandler.post(r);
    }

    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Any other what value is ignored.
                case MSG_ON_DICTIONARY_CHANGED:
                    handleOnDictionaryChanged((String) msg.obj);
                    break;
            }

        }
    }

    public void setCallBack(IScanTaskCallBack callBack) {
        this.mCallBack = callBack;
    }
}
