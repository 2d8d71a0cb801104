// Stand-in for the app store's download service (AIDL com.xiaomi.market.IAppDownloadManager): a
// binder interface that takes download requests by bundle, by URI or by package name.
package com.xiaomi.market;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppDownloadManager extends IInterface {
    void download(Bundle bundle) throws RemoteException;

    void downloadByUri(Uri uri) throws RemoteException;

    void downloadByPackageName(String packageName, int code) throws RemoteException;

    abstract class Stub extends Binder implements IAppDownloadManager {
        static final String DESCRIPTOR = "com.xiaomi.market.IAppDownloadManager";
        static final int TRANSACTION_download = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_downloadByUri = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_downloadByPackageName = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppDownloadManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAppDownloadManager) {
                return (IAppDownloadManager) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_download:
                    data.enforceInterface(DESCRIPTOR);
                    download(data.readBundle(getClass().getClassLoader()));
                    break;
                case TRANSACTION_downloadByUri:
                    data.enforceInterface(DESCRIPTOR);
                    downloadByUri(Uri.CREATOR.createFromParcel(data));
                    break;
                case TRANSACTION_downloadByPackageName:
                    data.enforceInterface(DESCRIPTOR);
                    downloadByPackageName(data.readString(), data.readInt());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IAppDownloadManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void download(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeBundle(bundle);
                call(TRANSACTION_download, data);
            }

            @Override
            public void downloadByUri(Uri uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Uri.writeToParcel(data, uri);
                call(TRANSACTION_downloadByUri, data);
            }

            @Override
            public void downloadByPackageName(String packageName, int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                data.writeInt(code);
                call(TRANSACTION_downloadByPackageName, data);
            }
        }
    }
}
