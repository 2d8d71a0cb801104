package com.miui.optimizecenter.dirinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder service with one call, code 1, which takes a list of strings and a callback binder.
 */
public interface IDirInfoQueryManager extends IInterface {

    void queryDirInfo(List list, IDirInfoQueryCallBack iDirInfoQueryCallBack) throws RemoteException;

    abstract class Stub extends Binder implements IDirInfoQueryManager {
        public IBinder asBinder() {
            return this;
        }
        public Stub() {
            attachInterface(this, "com.miui.optimizecenter.dirinfo.IDirInfoQueryManager");
        }
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface("com.miui.optimizecenter.dirinfo.IDirInfoQueryManager");
            }
            if (i == 1598968902) {
                parcel2.writeString("com.miui.optimizecenter.dirinfo.IDirInfoQueryManager");
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // The callback arrives as a binder and is wrapped with asInterface. A null binder
                // passes null to queryDirInfo.
                queryDirInfo(parcel.createStringArrayList(), IDirInfoQueryCallBack.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null.
     */
    class Default implements IDirInfoQueryManager {
        public IBinder asBinder() {
            return null;
        }

        public void queryDirInfo(List list, IDirInfoQueryCallBack iDirInfoQueryCallBack) throws RemoteException {
        }
    }
}
