package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the browsing-history privacy scan.
 */
public interface IHistoryPrivacyCallback extends IInterface {

    public abstract class Stub extends Binder implements IHistoryPrivacyCallback {
        private static final String DESCRIPTOR = "com.alterel.sdk.IHistoryPrivacyCallback";

        static final int TRANSACTION_onStartScan = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onScanItem = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFindPrivacyDataItem = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onPrivacyDataScanFinish = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHistoryPrivacyCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHistoryPrivacyCallback) {
                return (IHistoryPrivacyCallback) iin;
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
            case TRANSACTION_onFindPrivacyDataItem: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                java.lang.String _arg1;
                _arg1 = data.readString();
                java.lang.String _arg2;
                _arg2 = data.readString();
                int _arg3;
                _arg3 = data.readInt();
                java.lang.String _arg4;
                _arg4 = data.readString();
                java.lang.String _arg5;
                _arg5 = data.readString();
                onFindPrivacyDataItem(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_onPrivacyDataScanFinish: {
                data.enforceInterface(DESCRIPTOR);
                onPrivacyDataScanFinish();
                reply.writeNoException();
            }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHistoryPrivacyCallback {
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
            public boolean onScanItem(java.lang.String path, int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeInt(index);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onScanItem, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().onScanItem(path, index);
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
            public void onFindPrivacyDataItem(int type, java.lang.String title, java.lang.String detail, int historyType, java.lang.String path, java.lang.String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(title);
                    _data.writeString(detail);
                    _data.writeInt(historyType);
                    _data.writeString(path);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFindPrivacyDataItem, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFindPrivacyDataItem(type, title, detail, historyType, path, packageName);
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
            public void onPrivacyDataScanFinish() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPrivacyDataScanFinish, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPrivacyDataScanFinish();
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static IHistoryPrivacyCallback sDefaultImpl;
        }

        public static boolean setDefaultImpl(IHistoryPrivacyCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IHistoryPrivacyCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    void onStartScan(int count) throws RemoteException;

    boolean onScanItem(String path, int index) throws RemoteException;

    void onFindPrivacyDataItem(int type, String title, String detail, int historyType, String path, String packageName) throws RemoteException;

    void onPrivacyDataScanFinish() throws RemoteException;

    class Default implements IHistoryPrivacyCallback {

        @Override
        public void onStartScan(int count) {}

        @Override
        public boolean onScanItem(String path, int index) {
            return false;
        }

        @Override
        public void onFindPrivacyDataItem(int type, String title, String detail, int historyType, String path, String packageName) {}

        @Override
        public void onPrivacyDataScanFinish() {}

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
