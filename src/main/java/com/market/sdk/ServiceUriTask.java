/*
 * Binding callback passing a Uri to the FloatService's download manager for download; if that
 * manager field is null it logs an error instead.
 */
package com.market.sdk;

import android.net.Uri;
import android.os.RemoteException;

import app.service.ServiceBinding;
import com.market.sdk.utils.Logger;

class ServiceUriTask implements ServiceBinding.BindingCallback {

    final FloatService service;

    final Uri uri;

    ServiceUriTask(FloatService serviceImpl, Uri data) {
        service = serviceImpl;
        uri = data;
    }

    @Override
    public void run() throws RemoteException {
        if (service.appDownloadManager != null) {
            service.appDownloadManager.downloadByUri(uri);
        } else {
            Logger.error("FloatService", "IAppDownloadManager is null");
        }
    }
}
