/*
 * Static entry points for app downloading: downloadApp sends a Bundle through a binder interface,
 * and the other methods pass a package string to the market SDK and return its boolean answer.
 */
package com.miui.optimizecenter.information;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.market.sdk.utils.a_2;
import com.miui.optimizecenter.Application;
import com.xiaomi.market.IAppDownloadManager;

public abstract class MarketSdkHelper {
    /**
     * Wraps the raw binder as IAppDownloadManager and makes the remote download call; a failed
     * remote call reaches the caller as RemoteException.
     */
    public static void downloadApp(Bundle bundle, IBinder binder) throws RemoteException {
        IAppDownloadManager.Stub.asInterface(binder).download(bundle);
    }

    public static void initSdk() {
        a_2.d(Application.getInstance());
    }

    public static boolean isDownloadable(String str) {
        return com.market.sdk.c_2.b().a().c(str);
    }

    public static boolean isPaused(String str) {
        return com.market.sdk.c_2.b().a().f(str);
    }

    public static boolean isQueued(String str) {
        return com.market.sdk.c_2.b().a().g(str);
    }

    public static boolean isUpgradable(String str) {
        return com.market.sdk.c_2.b().a().b(str);
    }
}
