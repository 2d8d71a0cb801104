package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of the rule-data update: FinishUpdateCheck(reason, size of the new data, version) then, after StartUpdateData, FinishUpdateData(reason).
 */
public interface ICmSdkUpdateCallback extends IInterface {

    public abstract class Stub extends Binder implements ICmSdkUpdateCallback {
        private static final String DESCRIPTOR = "com.alterel.sdk.ICmSdkUpdateCallback";

        static final int TRANSACTION_FinishUpdateCheck = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_FinishUpdateData = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICmSdkUpdateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICmSdkUpdateCallback) {
                return (ICmSdkUpdateCallback) iin;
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
            case TRANSACTION_FinishUpdateCheck: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                long _arg1;
                _arg1 = data.readLong();
                java.lang.String _arg2;
                _arg2 = data.readString();
                FinishUpdateCheck(_arg0, _arg1, _arg2);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_FinishUpdateData: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                FinishUpdateData(_arg0);
                reply.writeNoException();
            }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICmSdkUpdateCallback {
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
            public void FinishUpdateCheck(int reason, long totalSize, java.lang.String version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    _data.writeLong(totalSize);
                    _data.writeString(version);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_FinishUpdateCheck, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().FinishUpdateCheck(reason, totalSize, version);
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
            public void FinishUpdateData(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_FinishUpdateData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().FinishUpdateData(reason);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static ICmSdkUpdateCallback sDefaultImpl;
        }

        public static boolean setDefaultImpl(ICmSdkUpdateCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ICmSdkUpdateCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    void FinishUpdateCheck(int reason, long totalSize, String version) throws RemoteException;

    void FinishUpdateData(int reason) throws RemoteException;

    class Default implements ICmSdkUpdateCallback {

        @Override
        public void FinishUpdateCheck(int reason, long totalSize, String version) {}

        @Override
        public void FinishUpdateData(int reason) {}

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
