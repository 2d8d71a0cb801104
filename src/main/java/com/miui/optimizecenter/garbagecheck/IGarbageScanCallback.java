/*
 * Carries a scanner's progress callbacks across a Binder boundary, using the same Stub, Proxy and
 * Default pattern as the cleanup callback. Proxy turns each call into a Parcel transaction and
 * Stub.onTransact decodes it and calls the implementing subclass. Code 1 means onStartScan, 2
 * shouldIgnore, 3 onItemFound and 4 onScanComplete, and these codes matter rather than the order
 * the methods are declared in. onItemFound and shouldIgnore return a boolean to the scanner,
 * encoded as an int in the reply. Default does nothing and answers false everywhere.
 */
package com.miui.optimizecenter.garbagecheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGarbageScanCallback extends IInterface {
    boolean onItemFound(String name, String path, String packageName, long size, boolean adviseDelete) throws RemoteException;

    void onScanComplete() throws RemoteException;

    void onStartScan() throws RemoteException;

    /**
     * Unlike the other methods, this one declares no RemoteException, so its Proxy has to absorb
     * transport failures itself.
     */
    boolean shouldIgnore(String str);

    public abstract static class Stub extends Binder implements IGarbageScanCallback {
        public Stub() {
            attachInterface(this, "com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
        }

        public static IGarbageScanCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IGarbageScanCallback)) {
                return (IGarbageScanCallback) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface token is checked only for user transaction codes, because system
            // transactions such as INTERFACE_TRANSACTION arrive without one.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
            }
            // The interface transaction replies with the descriptor.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                return true;
            }
            if (code == 1) {
                onStartScan();
                reply.writeNoException();
                return true;
            }
            if (code == 2) {
                boolean shouldIgnore = shouldIgnore(data.readString());
                reply.writeNoException();
                reply.writeInt(shouldIgnore ? 1 : 0);
                return true;
            }
            if (code == 3) {
                // Java evaluates arguments left to right, so the reads consume three strings, a
                // long and an int in exactly the order Proxy.onItemFound writes them; for example,
                // adviseDelete true travels as 1, and 1 != 0 gives true again.
                boolean onItemFound = onItemFound(data.readString(), data.readString(), data.readString(), data.readLong(), data.readInt() != 0);
                reply.writeNoException();
                // The callback's answer goes back as 1 or 0 after the no-exception header, and
                // Proxy reads it in that order.
                reply.writeInt(onItemFound ? 1 : 0);
                return true;
            }
            if (code == 4) {
                onScanComplete();
                reply.writeNoException();
                return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGarbageScanCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean onItemFound(String name, String path, String packageName, long size, boolean adviseDelete) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The result stays false unless the reply's int is non-zero.
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                    data.writeString(name);
                    data.writeString(path);
                    data.writeString(packageName);
                    data.writeLong(size);
                    // Parcel has no boolean write here, so the flag is sent as 1 or 0 and decoded
                    // with != 0 in onTransact.
                    data.writeInt(adviseDelete ? 1 : 0);
                    // Code 3 must match the onItemFound branch in onTransact; a mismatch would
                    // decode the arguments as another call's layout.
                    this.remote.transact(3, data, reply, 0);
                    // A remote exception is rethrown here before the result int is read, so a
                    // failed callback never yields a stale answer.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    // Both parcels are recycled on every exit, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onScanComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                    // Code 4 selects onScanComplete on the receiving side; there is no payload,
                    // only the interface token.
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStartScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                    // Code 1 is onStartScan even though this method is declared after the others;
                    // the numbering is fixed by onTransact, not by method order.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean shouldIgnore(String str) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                    data.writeString(str);
                    // Code 2 reaches shouldIgnore in onTransact, which replies with the same
                    // header-plus-int layout as onItemFound.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } catch (RemoteException e) {
                    // This method declares no RemoteException, so a failed call counts as "not ignored"
                    return false;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public static class Default implements IGarbageScanCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean onItemFound(String name, String path, String packageName, long size, boolean adviseDelete) {
            return false;
        }

        @Override
        public void onScanComplete() {
        }

        @Override
        public void onStartScan() {
        }

        @Override
        public boolean shouldIgnore(String str) {
            // With no remote side, no path is ever ignored.
            return false;
        }
    }
}
