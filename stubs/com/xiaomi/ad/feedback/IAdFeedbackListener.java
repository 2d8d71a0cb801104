// Stand-in for the system ad service's feedback callback (AIDL com.xiaomi.ad.feedback.IAdFeedbackListener):
// a binder interface with one call, onFinished(resultCode).
package com.xiaomi.ad.feedback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdFeedbackListener extends IInterface {
    void onFinished(int resultCode) throws RemoteException;

    abstract class Stub extends Binder implements IAdFeedbackListener {
        static final String DESCRIPTOR = "com.xiaomi.ad.feedback.IAdFeedbackListener";
        static final int TRANSACTION_onFinished = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAdFeedbackListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAdFeedbackListener) {
                return (IAdFeedbackListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onFinished) {
                data.enforceInterface(DESCRIPTOR);
                onFinished(data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAdFeedbackListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onFinished(int resultCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    remote.transact(TRANSACTION_onFinished, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
