/*
 * Binding callback that forwards a Bundle download request to the FloatService's download manager,
 * or only logs an error when that manager field is still null.
 */
package com.market.sdk;

import android.os.Bundle;
import android.os.RemoteException;

import app.service.ServiceBinding;
import com.market.sdk.utils.Logger;

class ServiceBundleTask implements ServiceBinding.BindingCallback {

    final FloatService service;
    final Bundle bundle;

    ServiceBundleTask(FloatService serviceImpl, Bundle data) {
        service = serviceImpl;
        bundle = data;
    }

    @Override
    public void run() throws RemoteException {
        if (service.appDownloadManager != null) {
            service.appDownloadManager.download(bundle);
        } else {
            Logger.error("FloatService", "IAppDownloadManager is null");
        }
    }
}
