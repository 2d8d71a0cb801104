/*
 * Keeps one reference-counted wake lock per PowerManager flag value. acquireWakeLock creates a
 * WakeLockHandler the first time a flag is seen and stores it in mWakeLockMap. releaseWakeLock
 * lowers that handler's count, and when the count reaches zero or below it releases the system
 * lock and removes the handler from the map. All map access happens under mSyncLock. Every system
 * lock is taken with a timeout, so it lapses even without a matching release.
 */
package com.miui.optimizecenter.power;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AlteRelPowerManager {
    private static final String TAG = "AlteRelPowerManager";
    
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes; the timeout passed to every WakeLock.acquire.
     */
    private static final long TIME_OUT_VALUE = 5 * 60 * 1000;
    
    private static AlteRelPowerManager instance;
    
    private Context mContext;
    private Object mSyncLock = new Object();
    private HashMap<Integer, WakeLockHandler> mWakeLockMap = new HashMap<Integer, WakeLockHandler>();
    
    public AlteRelPowerManager(Context context) {
        mContext = context;
    }
    public synchronized static AlteRelPowerManager getInstance(Context context) {
        if(instance == null) {
            instance = new AlteRelPowerManager(context.getApplicationContext());
        }
        return instance;
    }
    
    public void acquireWakeLock(int flag) {
        synchronized (mSyncLock) {
            // Keys are the raw flag ints, autoboxed; a flag reuses its handler until a release
            // drops its count to zero.
            WakeLockHandler wake = mWakeLockMap.get(flag);
            if(wake == null) {
                wake = new WakeLockHandler(getWakeLockFromSystem(flag), flag);
                mWakeLockMap.put(flag, wake);
            }
            
            wake.acquire();
            
            printStatusLog();
        }
    }
    
    public void releaseWakeLock(int flag) {
        synchronized (mSyncLock) {
            WakeLockHandler wake = mWakeLockMap.get(flag);
            // Releasing a flag that has no handler only logs; no handler is created.
            if(wake != null) {
                wake.release();
            }
            
            printStatusLog();
        }
    }
    
    private void printStatusLog() {
        Log.i(TAG, "current wakelock count :" + mWakeLockMap.size());
        
        for (WakeLockHandler wake : mWakeLockMap.values()) {
            Log.i(TAG, wake.toString());
        }
    }
    
    private WakeLock getWakeLockFromSystem(int flag) {
        PowerManager powerManager = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
        
        // Every lock gets TAG as its tag, so all locks from this class show the same name.
        WakeLock wakeLock = powerManager.newWakeLock(flag, TAG);
        
        return wakeLock;
    }
    
    private class WakeLockHandler {
        private WakeLock mWakeLock;
        private int mFlag;
        private AtomicInteger mAcquireCount = new AtomicInteger();
        /**
         * Records whether this handler has ever taken the system lock; acquire combines it with
         * isHeld to take the lock again after the timeout has freed it.
         */
        private boolean isAcquired = false;
        
        public WakeLockHandler(WakeLock wakeLock, int flag) {
            mWakeLock = wakeLock;
            mFlag = flag;
        }
        
        public void acquire() {
            // The system lock is taken on the first acquire on a handler, and again if the timeout
            // has let it go. Otherwise later calls only raise the count.
            if(!isAcquired || !mWakeLock.isHeld()) {
                mWakeLock.acquire(TIME_OUT_VALUE);
                isAcquired = true;
            }
            
            mAcquireCount.incrementAndGet();
        }
        
        public void release() {
            // Count 2 → 1 keeps the lock; 1 → 0 releases it. Any exception from release is
            // swallowed, for example when the timeout has already freed the lock.
            if(mAcquireCount.decrementAndGet() <= 0) {
                try {
                    mWakeLock.release();
                } catch (Exception e) {
                }
                
                // Runs inside releaseWakeLock's mSyncLock block. After removal, the next acquire
                // for this flag builds a new handler and a new system lock.
                mWakeLockMap.remove(mFlag);
            }
        }
        
        public String toString() {
            return "WakeLock flag :" + mFlag + " acquire count :" + mAcquireCount.get();
        }
    }

}
