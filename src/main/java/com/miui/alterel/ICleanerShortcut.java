/*
 * Defines a Binder interface with two calls, isEnabled and startShortcut, in the usual AIDL
 * layout. Stub is the service side: it registers the descriptor on itself and unpacks incoming
 * transactions (code 1 for isEnabled, 2 for startShortcut) into the abstract methods. asInterface
 * gives callers either the local Stub object or a Proxy. The Proxy writes the descriptor token,
 * sends the matching code and reads the reply. Default is a no-op implementation that returns
 * false and a null binder.
 */
package com.miui.alterel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICleanerShortcut extends IInterface {

    boolean isEnabled() throws RemoteException;

    void startShortcut() throws RemoteException;


    abstract class Stub extends Binder implements ICleanerShortcut {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object, so asInterface skips the Proxy for in-process callers.
            attachInterface(this, "com.miui.alterel.ICleanerShortcut");
        }

        public static ICleanerShortcut asInterface(IBinder binder) {
            IInterface service;
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.miui.alterel.ICleanerShortcut");
            // Any binder without a matching local interface, such as one from another process, is
            // wrapped in a Proxy.
            if (localInterface == null || !(localInterface instanceof ICleanerShortcut)) {
                service = new Proxy(binder);
            } else {
                service = localInterface;
            }
            return (ICleanerShortcut) service;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean isEnabled;

            // The token is checked only for user call codes. A mismatched descriptor makes
            // enforceInterface throw instead of running a method.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.miui.alterel.ICleanerShortcut");
            }
            // For INTERFACE_TRANSACTION the reply is the descriptor, and no token is
            // checked.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.alterel.ICleanerShortcut");
                return true;
            } else if (code != 1) {
                // Codes other than 1 and 2 go to Binder's default handling.
                if (code != 2) {
                    return super.onTransact(code, data, reply, flags);
                }
                startShortcut();
                reply.writeNoException();
                return true;
            } else {
                isEnabled = isEnabled();
            }

            // The reply for code 1 holds an exception header, then the boolean as an int, 1 or 0.
            // Proxy.isEnabled reads it back in that order.
            reply.writeNoException();
            reply.writeInt(isEnabled ? 1 : 0);
            return true;
        }

        private static class Proxy implements ICleanerShortcut {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }


            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                Parcel data, reply;
                data = Parcel.obtain();
                reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.alterel.ICleanerShortcut");
                    // Flags 0 makes this a blocking two-way call. readException rethrows any
                    // exception the service wrote into the reply.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    boolean enabled = false;
                    if (reply.readInt() != 0) {
                        enabled = true;
                    }

                    return enabled;
                } finally {
                    // Parcels come from a pool, so both are recycled in finally even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void startShortcut() throws RemoteException {
                Parcel data, reply;
                data = Parcel.obtain();
                reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.alterel.ICleanerShortcut");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }


    class Default implements ICleanerShortcut {
        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void startShortcut() {
        }
    }


}
