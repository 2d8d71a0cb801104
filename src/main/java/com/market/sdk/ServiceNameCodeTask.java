/*
 * Binding callback asking the FloatService's download manager to download by package name and
 * integer code, both fixed at construction; a null manager field only logs an error.
 */
package com.market.sdk;

import android.os.RemoteException;

import app.service.ServiceBinding;
import com.market.sdk.utils.Logger;

class ServiceNameCodeTask implements ServiceBinding.BindingCallback {

    final FloatService service;

    final String name;

    final int code;

    ServiceNameCodeTask(FloatService serviceImpl, String nameValue, int codeValue) {
        service = serviceImpl;
        name = nameValue;
        code = codeValue;
    }

    @Override
    public void run() throws RemoteException {
        if (service.appDownloadManager != null) {
            service.appDownloadManager.downloadByPackageName(name, code);
        } else {
            Logger.error("FloatService", "IAppDownloadManager is null");
        }
    }
}
