package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the residual scan: onStartScan, onScanItem per folder (true stops the scan), onFindResidualItem per leftover folder, then onResidualScanFinish.
 */
public interface IResidualCallback extends IInterface {

    public abstract class Stub extends Binder implements IResidualCallback {
        private static final String DESCRIPTOR = "com.alterel.sdk.IResidualCallback";

        static final int TRANSACTION_onStartScan = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onScanItem = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFindResidualItem = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onResidualScanFinish = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IResidualCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IResidualCallback) {
                return (IResidualCallback) iin;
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
            case TRANSACTION_onFindResidualItem: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                java.lang.String _arg1;
                _arg1 = data.readString();
                boolean _arg2;
                _arg2 = (0 != data.readInt());
                java.lang.String _arg3;
                _arg3 = data.readString();
                onFindResidualItem(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_onResidualScanFinish: {
                data.enforceInterface(DESCRIPTOR);
                onResidualScanFinish();
                reply.writeNoException();
            }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IResidualCallback {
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
            public void onFindResidualItem(java.lang.String residualPath, java.lang.String name, boolean isAdviseToDel, java.lang.String des) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(residualPath);
                    _data.writeString(name);
                    _data.writeInt(((isAdviseToDel) ? 1 : 0));
                    _data.writeString(des);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFindResidualItem, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFindResidualItem(residualPath, name, isAdviseToDel, des);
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
            public void onResidualScanFinish() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResidualScanFinish, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onResidualScanFinish();
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static IResidualCallback sDefaultImpl;
        }

        public static boolean setDefaultImpl(IResidualCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IResidualCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    void onStartScan(int count) throws RemoteException;

    boolean onScanItem(String path, int index) throws RemoteException;

    void onFindResidualItem(String residualPath, String name, boolean isAdviseToDel, String des) throws RemoteException;

    void onResidualScanFinish() throws RemoteException;

    class Default implements IResidualCallback {

        @Override
        public void onStartScan(int count) {}

        @Override
        public boolean onScanItem(String path, int index) {
            return false;
        }

        @Override
        public void onFindResidualItem(String residualPath, String name, boolean isAdviseToDel, String des) {}

        @Override
        public void onResidualScanFinish() {}

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
