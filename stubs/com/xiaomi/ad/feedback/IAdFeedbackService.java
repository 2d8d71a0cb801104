// Stand-in for the system ad service's feedback window (AIDL com.xiaomi.ad.feedback.IAdFeedbackService,
// bound by action miui.intent.action.ad.FEEDBACK_SERVICE): a binder interface that shows the
// "dislike" window and reports the choice to the listener.
package com.xiaomi.ad.feedback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdFeedbackService extends IInterface {
    void showFeedbackWindow(IAdFeedbackListener listener) throws RemoteException;

    void showFeedbackWindowAndTrackResult(IAdFeedbackListener listener, String adUnitId, String uniqueTrackId,
            String passBackInfo) throws RemoteException;

    abstract class Stub extends Binder implements IAdFeedbackService {
        static final String DESCRIPTOR = "com.xiaomi.ad.feedback.IAdFeedbackService";
        static final int TRANSACTION_showFeedbackWindow = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_showFeedbackWindowAndTrackResult = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAdFeedbackService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAdFeedbackService) {
                return (IAdFeedbackService) local;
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
                case TRANSACTION_showFeedbackWindow:
                    data.enforceInterface(DESCRIPTOR);
                    showFeedbackWindow(IAdFeedbackListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_showFeedbackWindowAndTrackResult:
                    data.enforceInterface(DESCRIPTOR);
                    showFeedbackWindowAndTrackResult(IAdFeedbackListener.Stub.asInterface(data.readStrongBinder()),
                            data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAdFeedbackService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void showFeedbackWindow(IAdFeedbackListener listener) throws RemoteException {
                showFeedbackWindowAndTrackResult(TRANSACTION_showFeedbackWindow, listener, null);
            }

            @Override
            public void showFeedbackWindowAndTrackResult(IAdFeedbackListener listener, String adUnitId,
                    String uniqueTrackId, String passBackInfo) throws RemoteException {
                showFeedbackWindowAndTrackResult(TRANSACTION_showFeedbackWindowAndTrackResult, listener,
                        new String[]{adUnitId, uniqueTrackId, passBackInfo});
            }

            private void showFeedbackWindowAndTrackResult(int code, IAdFeedbackListener listener, String[] args)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    if (args != null) {
                        for (String arg : args) {
                            data.writeString(arg);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
