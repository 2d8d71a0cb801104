package com.miui.optimizecenter.dirinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback interface. Codes 1 to 4 are onProgress, onDirChecked, onDirSized and onComplete.
 * Proxy and Stub must agree on these codes and on the order of arguments.
 */
public interface IDirInfoQueryCallBack extends IInterface {

    boolean onDirChecked(String str, int i) throws RemoteException;

    void onComplete() throws RemoteException;

    void onDirSized(String str, String str2) throws RemoteException;

    void onProgress(int i) throws RemoteException;

    abstract class Stub extends Binder implements IDirInfoQueryCallBack {

        private static class Proxy implements IDirInfoQueryCallBack {
            /**
             * The interface descriptor written by every call must match the one the Stub enforces.
             */
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onProgress(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                    data.writeInt(i);
                    // Flags 0 make this a blocking call. readException rethrows any exception the
                    // remote side reported.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean onDirChecked(String str, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                    data.writeString(str);
                    data.writeInt(i);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The boolean travels as an int, where nonzero means true. This matches the
                    // write in onTransact.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onDirSized(String str, String str2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                    data.writeString(str);
                    data.writeString(str2);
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
            attachInterface(this, "com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
        }

        public static IDirInfoQueryCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
            // In the same process the local object is returned directly. Otherwise calls go
            // through a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IDirInfoQueryCallBack)) ? new Proxy(iBinder) : (IDirInfoQueryCallBack) queryLocalInterface;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // The interface token is enforced only for user transaction codes, from 1 up to
            // 0x00FFFFFF. System codes skip this check.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
            }
            // IBinder.INTERFACE_TRANSACTION. It replies with the descriptor instead of dispatching
            // to a method.
            if (i == 1598968902) {
                parcel2.writeString("com.miui.optimizecenter.dirinfo.IDirInfoQueryCallBack");
                return true;
            } else if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            return super.onTransact(i, parcel, parcel2, i2);
                        }
                        onComplete();
                        parcel2.writeNoException();
                        return true;
                    }
                    // The two strings are read in the same order the Proxy wrote them.
                    onDirSized(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    return true;
                }
                boolean onDirChecked = onDirChecked(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(onDirChecked ? 1 : 0);
                return true;
            } else {
                onProgress(parcel.readInt());
                parcel2.writeNoException();
                return true;
            }
        }
    }

    /**
     * No-op implementation. onDirChecked answers false, and asBinder returns null.
     */
    class Default implements IDirInfoQueryCallBack {
        public IBinder asBinder() {
            return null;
        }

        public boolean onDirChecked(String str, int i) throws RemoteException {
            return false;
        }

        public void onComplete() throws RemoteException {
        }

        public void onDirSized(String str, String str2) throws RemoteException {
        }

        public void onProgress(int i) throws RemoteException {
        }
    }
}
