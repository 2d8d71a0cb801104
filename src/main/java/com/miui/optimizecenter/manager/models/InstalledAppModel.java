/*
 * Represents an installed app as a cleanup candidate, with its version code, install time and
 * last-use time, and uninstalls it when cleared. clear gets the package service through reflection
 * and first removes the app from user 999 when PackageManagerCompat reports a related X space
 * copy. It then removes the app from the current user. Each deletion blocks on a fresh observer
 * that the delete callback releases, so the two removals run one after the other.
 */
package com.miui.optimizecenter.manager.models;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.miui.optimizecenter.util.ReflectUtil;
import com.miui.optimizecenter.util.UserIdUtil;
import com.miui.support.content.pm.PackageManagerCompat;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class InstalledAppModel extends BaseAppUselessModel {
    private static final String TAG = "InstalledAppModel";
    private int versionCode;
    private long lastUseTime;
    private long installTime;
    public static final long TIME_STAR = 1262275200000l;
    public static final long TIME_INVALID = -1L;
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }


    public void setLastUseTime(long time) {
        this.lastUseTime = time;
    }

    public long getLastUsedTime() {
        return lastUseTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public long getInstallTime() {
        return installTime;
    }

    @Override
    public synchronized void clear(Context context) {
        context.getPackageManager();
        IPackageDeleteObserver observer;
        try {
            // ServiceManager and IPackageManager.Stub are reached by reflection; the binder for
            // the "package" service becomes the IPackageManager object that PackageManagerCompat
            // takes.
            IBinder iBinder = (IBinder) ReflectUtil.callStaticObjectMethod(Class.forName("android.os.ServiceManager"), "getService", new Class[]{String.class}, "package");
            Object iPackageManager = ReflectUtil.callStaticObjectMethod(Class.forName("android.content.pm.IPackageManager$Stub"), "asInterface", new Class[]{IBinder.class}, iBinder);
            //check and clean app from X space
            if (PackageManagerCompat.hasRelativeXSpaceApp(iPackageManager, getPackageName())) {
                // A new observer is needed for each deletion because its latch counts down only
                // once.
                observer = new MyPackageDeleteObserver();
                PackageManagerCompat.deletePackageByUseer(iPackageManager, getPackageName(), versionCode,
                        observer, 999, 0);
                ((MyPackageDeleteObserver)observer).await();
                // await sets the interrupt flag again when its wait is interrupted, so the
                // current-user removal is skipped if the wait was cut short.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
            }
            //clean app from cur user
            observer = new MyPackageDeleteObserver();
            PackageManagerCompat.deletePackageByUseer(iPackageManager, getPackageName(), versionCode,
                    observer, UserIdUtil.getCurrentUserId(), 0);
            ((MyPackageDeleteObserver)observer).await();
        } catch (Exception e) {
            // Reflection or deletion failures are only logged; clear returns normally and the
            // caller gets no signal.
            Log.e(TAG, "ReflectUtil", e);
        }
    }

    /**
     * Turns the asynchronous delete callback into a blocking wait: packageDeleted releases a
     * one-count latch whatever returnCode it receives.
     */
    private static class MyPackageDeleteObserver extends IPackageDeleteObserver.Stub {

        private CountDownLatch mCountDownLatch;

        public MyPackageDeleteObserver() {
            mCountDownLatch = new CountDownLatch(1);
        }

        public void await() {
            try {
                // The wait is capped at one minute; on timeout it returns with no indication, and
                // clear continues as if the deletion finished.
                mCountDownLatch.await(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                Log.e(TAG, "uninstall app interrupted ", e);
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void packageDeleted(String packageName, int returnCode) throws RemoteException {
            mCountDownLatch.countDown();
        }
    }
}
