package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the system cache scan: the cache of each installed app.
 */
public interface ISystemCacheCallback extends IInterface {

    public abstract class Stub extends Binder implements ISystemCacheCallback {
        private static final String DESCRIPTOR = "com.alterel.sdk.ISystemCacheCallback";

        static final int TRANSACTION_onStartScan = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onScanItem = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFindCacheItem = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onCacheScanFinish = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISystemCacheCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISystemCacheCallback) {
                return (ISystemCacheCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onStartScan: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                onStartScan(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_onScanItem: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                int _arg1;
                _arg1 = data.readInt();
                boolean _result = onScanItem(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(((_result) ? 1 : 0));
            }
                return true;
            case TRANSACTION_onFindCacheItem: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                java.lang.String _arg1;
                _arg1 = data.readString();
                long _arg2;
                _arg2 = data.readLong();
                onFindCacheItem(_arg0, _arg1, _arg2);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_onCacheScanFinish: {
                data.enforceInterface(DESCRIPTOR);
                onCacheScanFinish();
                reply.writeNoException();
            }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISystemCacheCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onStartScan(int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(count);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onStartScan, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onStartScan(count);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean onScanItem(java.lang.String packageName, int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(index);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onScanItem, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().onScanItem(packageName, index);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onFindCacheItem(java.lang.String cacheType, java.lang.String path, long size) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cacheType);
                    _data.writeString(path);
                    _data.writeLong(size);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFindCacheItem, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFindCacheItem(cacheType, path, size);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCacheScanFinish() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCacheScanFinish, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onCacheScanFinish();
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static ISystemCacheCallback sDefaultImpl;
        }

        public static boolean setDefaultImpl(ISystemCacheCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ISystemCacheCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    void onStartScan(int count) throws RemoteException;

    boolean onScanItem(String packageName, int index) throws RemoteException;

    void onFindCacheItem(String cacheType, String path, long size) throws RemoteException;

    void onCacheScanFinish() throws RemoteException;

    class Default implements ISystemCacheCallback {

        @Override
        public void onStartScan(int count) {}

        @Override
        public boolean onScanItem(String packageName, int index) {
            return false;
        }

        @Override
        public void onFindCacheItem(String cacheType, String path, long size) {}

        @Override
        public void onCacheScanFinish() {}

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
