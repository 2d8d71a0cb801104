/*
 * Defines a cross-process callback contract that reports a directory query's progress,
 * per-directory checks, sizes and completion. Stub receives Binder transactions and dispatches
 * codes 1 to 4 to the abstract methods. Proxy turns each method call into a Parcel that starts
 * with the interface descriptor and is sent with the matching code, so both sides must keep codes
 * and field order in step. asInterface picks either the local object or a Proxy, and Default
 * supplies no-op behaviour.
 */
package com.miui.optimizecenter.dirinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDirInfoQueryCallBack extends IInterface {

    boolean onDirChecked(String path, int status) throws RemoteException;

    void onComplete() throws RemoteException;

    void onDirSized(String path, String content) throws RemoteException;

    void onProgress(int count) throws RemoteException;

    abstract class Stub extends Binder implements IDirInfoQueryCallBack {

        private static class Proxy implements IDirInfoQueryCallBack {
            /**
             * Binder of the receiving side; every proxied call is transacted through it, and
             * asBinder hands it back.
             */
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onProgress(int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The descriptor token goes first so the receiving Stub's enforceInterface
                    // check accepts the parcel.
                    data.writeInterfaceToken("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                    data.writeInt(count);
                    // Code 1 must match the onProgress branch in onTransact; flags 0 makes this a
                    // synchronous call that waits for the reply.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows, on this side, an exception that the remote implementation recorded
                    // in the reply.
                    reply.readException();
                } finally {
                    // Runs in finally so both pooled parcels are returned even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean onDirChecked(String path, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                    // Path then status must be written in the same order that onTransact reads
                    // them.
                    data.writeString(path);
                    data.writeInt(status);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The boolean travels as an int, so any nonzero value reads as true, matching
                    // the 1 or 0 that onTransact writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onDirSized(String path, String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                    // Both strings go in path-then-content order, and code 3 must stay paired with
                    // the onDirSized branch.
                    data.writeString(path);
                    data.writeString(content);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                    // Carries only the descriptor, since onComplete takes no arguments.
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }
        public Stub() {
            // Registering under the descriptor lets queryLocalInterface return this object to
            // callers in the same process.
            attachInterface(this, "com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
        }

        /**
         * Returns null for a null binder, and the local implementation when one is registered so
         * no parceling happens. Otherwise it wraps the binder in a Proxy.
         */
        public static IDirInfoQueryCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IDirInfoQueryCallBack)) ? new Proxy(binder) : (IDirInfoQueryCallBack) queryLocalInterface;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call-range codes are checked, so system transactions such as the interface
            // query pass without a token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
            }
            // The interface transaction replies with the descriptor instead of dispatching
            // to a method.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                return true;
            } else if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        onComplete();
                        reply.writeNoException();
                        return true;
                    }
                    onDirSized(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                // The result is written after writeNoException, the same order in which the Proxy
                // reads the exception and then the int.
                boolean onDirChecked = onDirChecked(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(onDirChecked ? 1 : 0);
                return true;
            } else {
                onProgress(data.readInt());
                reply.writeNoException();
                return true;
            }
        }
    }

    /**
     * No-op implementation whose asBinder is null, so it cannot be sent across processes;
     * onDirChecked answers false.
     */
    class Default implements IDirInfoQueryCallBack {
        public IBinder asBinder() {
            return null;
        }

        public boolean onDirChecked(String path, int status) throws RemoteException {
            return false;
        }

        public void onComplete() throws RemoteException {
        }

        public void onDirSized(String path, String content) throws RemoteException {
        }

        public void onProgress(int count) throws RemoteException {
        }
    }
}
