package com.miui.optimizecenter.garbagecheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for cleanup callbacks. Code 1 is isIgnored and code 2 is onCleanupComplete. Stub
 * and Proxy must use the same numbers and argument order, or a call lands in the wrong method.
 */
public interface IGarbageCleanupCallback extends IInterface {
    void onCleanupComplete() throws RemoteException;

    boolean isIgnored(String str) throws RemoteException;

    public abstract static class Stub extends Binder implements IGarbageCleanupCallback {
        public Stub() {
            attachInterface(this, "com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
        }

        /**
         * A null binder gives null. A binder from this process is returned as the local object, so
         * calls skip parceling. Any other binder is wrapped in a Proxy.
         */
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only codes from 1 to 16777215, the user range, carry an interface token, so system
            // codes such as the descriptor query are not checked against it.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
            }
            // This is IBinder.INTERFACE_TRANSACTION, which is answered with the descriptor string.
            if (i == 1598968902) {
                parcel2.writeString("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
                return true;
            }
            if (i == 1) {
                boolean isIgnored = isIgnored(parcel.readString());
                parcel2.writeNoException();
                // Booleans travel as ints: 1 for true and 0 for false.
                parcel2.writeInt(isIgnored ? 1 : 0);
                return true;
            }
            if (i == 2) {
                onCleanupComplete();
                parcel2.writeNoException();
                return true;
            }
            return super.onTransact(i, parcel, parcel2, i2);
        }

        private static class Proxy implements IGarbageCleanupCallback {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isIgnored(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
                    obtain.writeString(str);
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows an exception reported by the remote side before the result is read.
                    obtain2.readException();
                    // Any nonzero int reads as true.
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    // Parcels come from a shared pool and are handed back even when transact
                    // throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onCleanupComplete() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.miui.optimizecenter.garbagecheck.IGarbageCleanupCallback");
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation that ignores nothing and has no binder.
     */
    public static class Default implements IGarbageCleanupCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean isIgnored(String str) {
            return false;
        }

        @Override
        public void onCleanupComplete() {
        }
    }
}
