/*
 * Defines a one-method binder interface: the caller passes its own IMvsTransition and an optional
 * Transition and gets back an optional Transition. Stub is the receiving side, where onTransact
 * unpacks the caller's binder, reads the Transition if its presence flag is set, calls transit and
 * writes the result with the same flag. Proxy is the sending side and writes in the matching
 * order.
 */
package com.miui.voiceassist.mvs.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMvsTransition extends IInterface {
    Transition transit(IMvsTransition ipc, Transition data) throws RemoteException;

    abstract class Stub extends Binder implements IMvsTransition {

        public Stub() {
            attachInterface(this, "com.miui.voiceassist.mvs.common.IMvsTransition");
        }

        /**
         * Returns null for a null binder, the object itself when queryLocalInterface finds it in
         * this process, and otherwise a Proxy.
         */
        public static IMvsTransition asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.miui.voiceassist.mvs.common.IMvsTransition");
            if (iin != null && iin instanceof IMvsTransition) {
                return (IMvsTransition) iin;
            }
            return new IMvsTransition.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.miui.voiceassist.mvs.common.IMvsTransition");
                    return true;
                // Reads must mirror the write order in Proxy.transit: interface token, caller
                // binder, presence flag, then Transition.
                case TRANSACTION_transit: {
                    data.enforceInterface("com.miui.voiceassist.mvs.common.IMvsTransition");

                    IMvsTransition ipc;
                    IBinder ipcTmp = data.readStrongBinder();

                    // transit receives a local object or a Proxy for the caller's side, or null if
                    // no binder was sent.
                    ipc = IMvsTransition.Stub.asInterface(ipcTmp);

                    Transition inMsg = null;
                    // A 0 flag means no Transition was sent, and transit then receives null.
                    if (data.readInt() != 0) {
                        inMsg = Transition.CREATOR.createFromParcel(data);
                    }
                    Transition _result = this.transit(ipc, inMsg);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMvsTransition {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Transition transit(IMvsTransition ipc, Transition msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Transition _result;
                try {
                    data.writeInterfaceToken("com.miui.voiceassist.mvs.common.IMvsTransition");
                    data.writeStrongBinder((ipc != null ? ipc.asBinder() : null));
                    if ((msg != null)) {
                        data.writeInt(1);
                        msg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(TRANSACTION_transit, data, reply, 0);
                    // Rethrows any exception the remote side wrote before the result is read.
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        _result = Transition.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Both parcels are recycled even if transact or readException throws; _result
                    // is already built from reply by this point.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }

        /**
         * The first code after FIRST_CALL_TRANSACTION; lower system codes such as
         * INTERFACE_TRANSACTION are handled by their own case or by the default branch.
         */
        private static final int TRANSACTION_transit = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

}
