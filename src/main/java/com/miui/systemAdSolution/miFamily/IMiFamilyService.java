/*
 * Defines a Binder service contract that returns a device id, a family id and config values by
 * key, and accepts a config string and event reports, all as plain strings. On the service side,
 * Stub.onTransact checks the interface token and selects the method by transaction code. It reads
 * the single string argument if there is one, then writes an exception header followed by any
 * string result. Default returns null from every query and ignores writes.
 */
package com.miui.systemAdSolution.miFamily;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiFamilyService extends IInterface {

    String getDeviceId();

    String getFamilyId();

    String queryConfig(String key);

    void reportEvent(String data);

    void setConfig(String configs);

    abstract class Stub extends Binder implements IMiFamilyService {
        /**
         * Codes are fixed literals rather than offsets, listed out of numeric order: queryConfig
         * is 1, the value of FIRST_CALL_TRANSACTION, up to reportEvent at 5. Callers must send the
         * same numbers.
         */
        static final int TRANSACTION_getDeviceId = 3;
        static final int TRANSACTION_getFamilyId = 2;
        static final int TRANSACTION_queryConfig = 1;
        static final int TRANSACTION_reportEvent = 5;
        static final int TRANSACTION_setConfig = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Only ordinary call codes are checked against the token, so INTERFACE_TRANSACTION
                // below is answered without one.
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_queryConfig) {
                // The key is the only argument after the token. A null result is written as a null
                // string and read back as null.
                String queryConfig = queryConfig(data.readString());
                reply.writeNoException();
                reply.writeString(queryConfig);
            } else if (code == TRANSACTION_getFamilyId) {
                String familyId = getFamilyId();
                reply.writeNoException();
                reply.writeString(familyId);
            } else if (code == TRANSACTION_getDeviceId) {
                String deviceId = getDeviceId();
                reply.writeNoException();
                reply.writeString(deviceId);
            } else if (code == TRANSACTION_setConfig) {
                setConfig(data.readString());
                reply.writeNoException();
            } else if (code != TRANSACTION_reportEvent) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reportEvent(data.readString());
                reply.writeNoException();
            }
            return true;
        }

        static final String DESCRIPTOR = "com.miui.systemAdSolution.miFamily.IMiFamilyService";
    }

    /**
     * Inert implementation: asBinder and every query return null, and setConfig and reportEvent do
     * nothing.
     */
    class Default implements IMiFamilyService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String queryConfig(String key) {
            return null;
        }

        @Override
        public String getFamilyId() {
            return null;
        }

        @Override
        public String getDeviceId() {
            return null;
        }

        @Override
        public void setConfig(String configs) {

        }

        @Override
        public void reportEvent(String data) {

        }
    }
}
