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
        /**
         * Registering the descriptor lets queryLocalInterface return this object to callers in the
         * same process.
         */
        public Stub() {
            attachInterface(this, "com.miui.alterel.ICleanerShortcut");
        }

        public static ICleanerShortcut asInterface(IBinder iBinder) {
            IInterface queryLocalInterface;
            if (iBinder == null) {
                return null;
            }
            // Same-process callers get the object itself; other callers get a Proxy that marshals
            // each call.
            IInterface queryLocalInterface2 = iBinder.queryLocalInterface("com.miui.alterel.ICleanerShortcut");
            if (queryLocalInterface2 == null || !(queryLocalInterface2 instanceof ICleanerShortcut)) {
                queryLocalInterface = new Proxy(iBinder);
            } else {
                queryLocalInterface = (ICleanerShortcut) queryLocalInterface2;
            }
            return (ICleanerShortcut) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i3, Parcel parcel, Parcel parcel2, int i4) throws RemoteException {
            boolean isEnabled;

            // Codes in the FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION range must begin with the
            // interface token, which Proxy writes first.
            if (i3 >= 1 && i3 <= 16777215) {
                parcel.enforceInterface("com.miui.alterel.ICleanerShortcut");
            }
            // This is IBinder.INTERFACE_TRANSACTION: the reply is the descriptor, and no token is
            // checked.
            if (i3 == 1598968902) {
                parcel2.writeString("com.miui.alterel.ICleanerShortcut");
                return true;
            } else if (i3 != 1) {
                if (i3 != 2) {
                    return super.onTransact(i3, parcel, parcel2, i4);
                }
                startShortcut();
                parcel2.writeNoException();
                return true;
            } else {
                isEnabled = isEnabled();
            }

            // The reply for code 1 is the exception header, then 1 or 0. Proxy.isEnabled reads
            // them in that order.
            parcel2.writeNoException();
            parcel2.writeInt(isEnabled ? 1 : 0);
            return true;
        }

        private static class Proxy implements ICleanerShortcut {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }


            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                Parcel obtain, obtain2;
                obtain = Parcel.obtain();
                obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.miui.alterel.ICleanerShortcut");
                    // Codes 1 and 2 here must match the codes handled in onTransact.
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                    boolean z = false;
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }

                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }

            }

            @Override
            public void startShortcut() throws RemoteException {
                Parcel obtain, obtain2;
                obtain = Parcel.obtain();
                obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.miui.alterel.ICleanerShortcut");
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
     * An inert implementation: it reports disabled, has no binder, and startShortcut does nothing.
     */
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
