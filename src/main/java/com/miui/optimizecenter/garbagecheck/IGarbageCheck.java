/*
 * Defines the binder interface for garbage scanning, cleanup and cancellation, with a Stub that
 * decodes incoming transactions and a no-op Default. Stub.onTransact maps code 1 to startScan, 2
 * to cleanGarbage and 3 to cancel, checking the interface descriptor first. It answers the
 * interface query with the descriptor and passes other codes to Binder. Callback binders read from
 * the parcel are converted with each callback's Stub.asInterface before the call.
 */
package com.miui.optimizecenter.garbagecheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IGarbageCheck extends IInterface {
    void cancel();

    void cleanGarbage(List<String> dirPaths, IGarbageCleanupCallback cleanupCallback);

    void startScan(IGarbageScanCallback scanCallback);

    public static abstract class Stub extends Binder implements IGarbageCheck {
        private static final String DESCRIPTOR = "com.miui.optimizecenter.garbagecheck.IGarbageCheck";

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        // enforceInterface throws if the caller wrote a different descriptor, so a
                        // mismatched client is rejected before any work starts.
                        data.enforceInterface(DESCRIPTOR);
                        cancel();
                        reply.writeNoException();
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order the client must write: the string list first, then the
                    // callback binder.
                    cleanGarbage(data.createStringArrayList(), IGarbageCleanupCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                startScan(IGarbageScanCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            // Answers INTERFACE_TRANSACTION with the descriptor so clients can check which
            // interface this binder implements.
            reply.writeString(DESCRIPTOR);
            return true;
        }
    }

    /**
     * Accepts every call and does nothing; asBinder returns null.
     */
    class Default implements IGarbageCheck {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.miui.optimizecenter.garbagecheck.IGarbageCheck
        public void cancel() {
        }

        @Override // com.miui.optimizecenter.garbagecheck.IGarbageCheck
        public void cleanGarbage(List<String> dirPaths, IGarbageCleanupCallback cleanupCallback) {
        }

        @Override // com.miui.optimizecenter.garbagecheck.IGarbageCheck
        public void startScan(IGarbageScanCallback scanCallback) {
        }
    }
}
