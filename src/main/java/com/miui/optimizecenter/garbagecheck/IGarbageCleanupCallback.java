/*
 * Carries a cleanup client's two callbacks across a Binder boundary. Stub.asInterface hands back
 * the local object when the binder lives in this process, and otherwise wraps the binder in Proxy.
 * Proxy writes each call into a Parcel and transacts it, and Stub.onTransact reads the same layout
 * back and calls the implementing subclass. Transaction code 1 means isIgnored and code 2 means
 * onCleanupComplete, so the codes and the order of arguments and replies must match on both sides.
 * Default answers with no binder and treats no path as ignored.
 */
package com.miui.optimizecenter.garbagecheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGarbageCleanupCallback extends IInterface {
    void onCleanupComplete() throws RemoteException;

    boolean isIgnored(String path) throws RemoteException;

    public abstract static class Stub extends Binder implements IGarbageCleanupCallback {
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it in the same process, so local callers skip Proxy and parceling.
            attachInterface(this, "com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
        }

        public static IGarbageCleanupCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IGarbageCleanupCallback)) {
                return (IGarbageCleanupCallback) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user transaction codes carry the interface token that Proxy writes;
            // enforceInterface throws when the token names another interface, while system codes
            // such as INTERFACE_TRANSACTION carry no token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
            }
            // The interface transaction is answered with the descriptor string.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
                return true;
            }
            if (code == 1) {
                // The reply is a no-exception header followed by an int, 1 for true and 0 for
                // false, which is the order Proxy.isIgnored reads it back in.
                boolean isIgnored = isIgnored(data.readString());
                reply.writeNoException();
                reply.writeInt(isIgnored ? 1 : 0);
                return true;
            }
            if (code == 2) {
                onCleanupComplete();
                reply.writeNoException();
                return true;
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGarbageCleanupCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isIgnored(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
                    data.writeString(path);
                    // Flags 0 make this a blocking two-way call that returns only after the remote
                    // onTransact has filled the reply.
                    this.remote.transact(1, data, reply, 0);
                    // This rethrows an exception the remote side recorded in the reply, before any
                    // result is read.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    // The finally block recycles both parcels on every path, exceptions included,
                    // so each obtain is matched by a recycle.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCleanupComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public static class Default implements IGarbageCleanupCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean isIgnored(String path) {
            return false;
        }

        @Override
        public void onCleanupComplete() {
        }
    }
}
