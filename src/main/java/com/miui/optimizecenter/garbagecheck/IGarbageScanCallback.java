package com.miui.optimizecenter.garbagecheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for scan callbacks. Codes are 1 onStartScan, 2 shouldIgnore, 3 onItemFound and 4
 * onScanComplete. Stub and Proxy must keep the same numbers and argument order, or calls reach the
 * wrong method.
 */
public interface IGarbageScanCallback extends IInterface {
    boolean onItemFound(String str, String str2, String str3, long j, boolean z) throws RemoteException;

    void onScanComplete() throws RemoteException;

    void onStartScan() throws RemoteException;

    /**
     * Unlike the other methods, this one declares no RemoteException, so its Proxy absorbs binder
     * failures itself.
     */
    boolean shouldIgnore(String str);

    public abstract static class Stub extends Binder implements IGarbageScanCallback {
        public Stub() {
            attachInterface(this, "com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
        }

        /**
         * A null binder gives null. A binder from this process is returned as the local object
         * without parceling. Any other binder is wrapped in a Proxy.
         */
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only user-range codes, 1 to 16777215, are checked for the interface token, so the
            // descriptor query below passes without one.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
            }
            // This is IBinder.INTERFACE_TRANSACTION, which replies with the descriptor.
            if (i == 1598968902) {
                parcel2.writeString("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                return true;
            }
            if (i == 1) {
                onStartScan();
                parcel2.writeNoException();
                return true;
            }
            if (i == 2) {
                boolean shouldIgnore = shouldIgnore(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(shouldIgnore ? 1 : 0);
                return true;
            }
            if (i == 3) {
                // Java evaluates arguments left to right, so the parcel is read as three strings,
                // a long, then the boolean int. That matches the Proxy's write order.
                boolean onItemFound = onItemFound(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readInt() != 0);
                parcel2.writeNoException();
                parcel2.writeInt(onItemFound ? 1 : 0);
                return true;
            }
            if (i == 4) {
                onScanComplete();
                parcel2.writeNoException();
                return true;
            }
            return super.onTransact(i, parcel, parcel2, i2);
        }

        private static class Proxy implements IGarbageScanCallback {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean onItemFound(String str, String str2, String str3, long j, boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z2 = false;
                try {
                    obtain.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    obtain.writeString(str3);
                    obtain.writeLong(j);
                    obtain.writeInt(z ? 1 : 0);
                    this.remote.transact(3, obtain, obtain2, 0);
                    // Rethrows any exception from the remote side before the reply int is read.
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z2 = true;
                    }
                    return z2;
                } finally {
                    // Both pooled parcels are handed back even if transact or readException
                    // throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onScanComplete() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                    this.remote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onStartScan() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean shouldIgnore(String str) {
                // A RemoteException here becomes false instead of reaching the caller.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageScanCallback");
                    obtain.writeString(str);
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } catch (RemoteException e) {
                    // This method declares no RemoteException, so a failed call counts as "not ignored"
                    return false;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation that keeps no found items, ignores nothing and has no binder.
     */
    public static class Default implements IGarbageScanCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean onItemFound(String str, String str2, String str3, long j, boolean z) {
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
            return false;
        }
    }
}
