package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the SMS privacy scan: per conversation onFindPrimePrivacyData, per message onFindPrivacyItem.
 */
public interface ISMSPrivacyCallback extends IInterface {

    public abstract class Stub extends Binder implements ISMSPrivacyCallback {
        private static final String DESCRIPTOR = "com.alterel.sdk.ISMSPrivacyCallback";

        static final int TRANSACTION_onStartScan = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onScanItem = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFindPrimePrivacyData = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onFindPrivacyItem = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onPrivacyDataScanFinish = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISMSPrivacyCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISMSPrivacyCallback) {
                return (ISMSPrivacyCallback) iin;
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
            case TRANSACTION_onFindPrimePrivacyData: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                int _arg2;
                _arg2 = data.readInt();
                onFindPrimePrivacyData(_arg0, _arg1, _arg2);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_onFindPrivacyItem: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                java.lang.String _arg2;
                _arg2 = data.readString();
                java.lang.String _arg3;
                _arg3 = data.readString();
                long _arg4;
                _arg4 = data.readLong();
                java.lang.String _arg5;
                _arg5 = data.readString();
                int _arg6;
                _arg6 = data.readInt();
                onFindPrivacyItem(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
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

        private static class Proxy implements ISMSPrivacyCallback {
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
            public void onFindPrimePrivacyData(int type, int level, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(level);
                    _data.writeInt(count);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFindPrimePrivacyData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFindPrimePrivacyData(type, level, count);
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
            public void onFindPrivacyItem(int type, int id, java.lang.String address, java.lang.String body, long date, java.lang.String name, int smsType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(id);
                    _data.writeString(address);
                    _data.writeString(body);
                    _data.writeLong(date);
                    _data.writeString(name);
                    _data.writeInt(smsType);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFindPrivacyItem, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFindPrivacyItem(type, id, address, body, date, name, smsType);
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

            public static ISMSPrivacyCallback sDefaultImpl;
        }

        public static boolean setDefaultImpl(ISMSPrivacyCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ISMSPrivacyCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    void onStartScan(int count) throws RemoteException;

    boolean onScanItem(String path, int index) throws RemoteException;

    void onFindPrimePrivacyData(int type, int level, int count) throws RemoteException;

    void onFindPrivacyItem(int type, int id, String address, String body, long date, String name, int smsType) throws RemoteException;

    void onPrivacyDataScanFinish() throws RemoteException;

    class Default implements ISMSPrivacyCallback {

        @Override
        public void onStartScan(int count) {}

        @Override
        public boolean onScanItem(String path, int index) {
            return false;
        }

        @Override
        public void onFindPrimePrivacyData(int type, int level, int count) {}

        @Override
        public void onFindPrivacyItem(int type, int id, String address, String body, long date, String name, int smsType) {}

        @Override
        public void onPrivacyDataScanFinish() {}

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
