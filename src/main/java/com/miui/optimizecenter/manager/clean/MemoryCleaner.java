/*
 * Kills a package's processes through the security center memory service, binding to it on demand
 * and unbinding once requests stop. One shared instance caches the IMemoryCheck proxy in
 * mMemoryCheck, guarded by serviceBinderLock. stopProcess binds if needed and waits for the bind,
 * sends a one-package cleanup request, then schedules release on the main looper. Each new
 * stopProcess call cancels any pending release first, so the binding stays alive until five
 * seconds after the last request.
 */
package com.miui.optimizecenter.manager.clean;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.miui.optimizecenter.manager.BinderManager;
import com.miui.securitycenter.memory.IMemoryCheck;
import com.miui.securitycenter.memory.IMemoryCleanupCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 调用SecuritycenterService中的CleanMemory接口释放内存
 */
public class MemoryCleaner {
    private static final String TAG = "MemoryCleaner";
    private static final String MEMORY_SERVICE_ACTION = "miui.intent.action.MEMORY_CHECK_SERVICE";
    private static final String MEMORY_SERVICE_PACKAGE = "com.miui.securitycenter";

    private Context mContext;

    private static MemoryCleaner sInstance;
    private IMemoryCheck mMemoryCheck;

    private Object serviceBinderLock = new Object();

    /**
     * 延时运行Handler传递的Msg_What
     */
    private static final int MSG_RELEASE_SERVICE = 1;

    private MemoryCleaner(Context context) {
        // The singleton outlives its callers, so it keeps the application context rather than the
        // caller's context.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized MemoryCleaner getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MemoryCleaner(context);
        }
        return sInstance;
    }

    /**
     * 绑定服务获取IMemoryCheck接口
     */
    private void bindService(final BindServiceCallBack bindServiceCallBack) {
        BinderManager.getInstance(mContext).getService(MEMORY_SERVICE_ACTION, MEMORY_SERVICE_PACKAGE,
                new BinderManager.BindServiceCallback() {
                    @Override
                    public boolean onGetBinder(IBinder binder) {
                        // Turns the raw binder into the typed proxy and passes it to the caller's
                        // callback.
                        IMemoryCheck memoryCheck = IMemoryCheck.Stub.asInterface(binder);
                        bindServiceCallBack.onBindSuccess(memoryCheck);
                        return false;
                    }
                });
    }

    /**
     * Bound to the main looper, so release runs on the main thread whichever thread called
     * stopProcess.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RELEASE_SERVICE) {
                release();
            }
        }
    };
    /**
     * 释放内存调用的方法
     */
    public void stopProcess(String packageName) {
        // Cancels a release scheduled by an earlier call, so the cached binding can be reused
        // instead of being dropped.
        mHandler.removeMessages(MSG_RELEASE_SERVICE);
        synchronized (serviceBinderLock) {
            if (mMemoryCheck == null) {
                // The latch turns the asynchronous bind into a blocking wait of at most 5 seconds;
                // on a timeout or interrupt mMemoryCheck stays null, so nothing is cleaned and no
                // release is scheduled.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                bindService(new BindServiceCallBack() {
                    @Override
                    public void onBindSuccess(IMemoryCheck memoryCheck) {
                        mMemoryCheck = memoryCheck;
                        countDownLatch.countDown();
                    }
                });
                try {
                    countDownLatch.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (mMemoryCheck != null) {
                try {
                    List<String> packageNameList = new ArrayList<String>();
                    packageNameList.add(packageName);
                    // The callback's isProtected returns false, so no process of the package is
                    // spared.
                    mMemoryCheck.cleanupProcesses(packageNameList, new MemoryCleanUpCallBack());

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the release is scheduled even when the remote call
                    // throws.
                    postRelease();
                }
            }
        }
    }


    /**
     * 每次用完之后延时5s关闭服务，之后如需使用则重新绑定后使用
     */
    private void postRelease() {
        mHandler.sendEmptyMessageDelayed(MSG_RELEASE_SERVICE, 5000);
    }

    /**
     * 关闭服务
     */

    private void release() {
        // Holds the same lock as stopProcess, so the proxy is not cleared while a cleanup request
        // is in progress.
        synchronized (serviceBinderLock) {
            mMemoryCheck = null;
            BinderManager.getInstance(mContext).releaseService(MEMORY_SERVICE_ACTION);
        }
        Log.i(TAG, "release MemoryCleaner service");
    }


    /**
     * Ignores start and finish events and reports every process as unprotected.
     */
    private class MemoryCleanUpCallBack extends IMemoryCleanupCallback.Stub {

		@Override
		public void onCleanupStarted() {
		}

		@Override
		public boolean isProtected(String processName) {
			return false;
		}

		@Override
		public void onCleanupFinished() {
		}
    }

    public interface BindServiceCallBack {
        void onBindSuccess(IMemoryCheck memoryCheck);
    }
}
