/*
 * Defines the cross-process entry point for starting a directory information query: a caller
 * supplies a list of directory paths and a callback binder. Stub unpacks transaction code 1 and
 * passes both to the abstract queryDirInfo, while Default ignores the request.
 */
package com.miui.optimizecenter.dirinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDirInfoQueryManager extends IInterface {

    void queryDirInfo(List dirs, IDirInfoQueryCallBack callback) throws RemoteException;

    abstract class Stub extends Binder implements IDirInfoQueryManager {
        public IBinder asBinder() {
            return this;
        }
        public Stub() {
            attachInterface(this, "com.miui.optimizecenter.dirinfo.IDirInfoQueryManager");
        }
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.miui.optimizecenter.dirinfo.IDirInfoQueryManager");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.optimizecenter.dirinfo.IDirInfoQueryManager");
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Reads the path list first and then the callback binder. The binder goes through
                // asInterface, so a null binder yields a null callback and a same-process callback
                // is used directly.
                queryDirInfo(data.createStringArrayList(), IDirInfoQueryCallBack.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
        }
    }

    /**
     * Does nothing with either the directory list or the callback; asBinder is null.
     */
    class Default implements IDirInfoQueryManager {
        public IBinder asBinder() {
            return null;
        }

        public void queryDirInfo(List dirs, IDirInfoQueryCallBack callback) throws RemoteException {
        }
    }
}
