/*
 * Declares a Binder interface for a remote identifier service, with a client-side Proxy that turns
 * each call into one Parcel transaction. Every proxy method writes the interface token, then its
 * int argument if it has one, and sends a fixed transaction code. It then calls readException, so
 * a failure reported by the service is rethrown locally, and decodes the reply.
 */
package pelmelix.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface {

    public abstract int getCount(int i) throws RemoteException;

    public abstract DeviceRecord getRecord(int i) throws RemoteException;

    public abstract int getValue(int i) throws RemoteException;

    public abstract int getVersion() throws RemoteException;

    public abstract boolean isEnabled(int i) throws RemoteException;

    public static abstract class Stub extends Binder implements IDeviceIdService {
        /**
         * This token is written first in every request; a service that enforces the interface
         * token rejects calls whose descriptor differs.
         */
        public static final String DESCRIPTOR = Strings.get(Strings.DEVICE_ID_DESCRIPTOR);

        public static class Proxy implements IDeviceIdService {
            /**
             * The Binder handed in at construction; all calls go through it, and asBinder returns
             * it unchanged.
             */
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public int getVersion() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they go back to
                // the pool even when transact or readException throws.
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Code 12 selects this call on the remote side, and flag 0 makes the call
                    // block until the reply parcel is filled.
                    this.remote.transact(12, parcelObtain, parcelObtain2, 0);
                    parcelObtain2.readException();
                    return parcelObtain2.readInt();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override
            public int getValue(int i) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcelObtain.writeInt(i);
                    // Each method has its own transaction code: 7 here, 1 for getCount, 3 for
                    // isEnabled and 2 for getRecord, and they must match the remote side.
                    this.remote.transact(7, parcelObtain, parcelObtain2, 0);
                    parcelObtain2.readException();
                    return parcelObtain2.readInt();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override
            public int getCount(int i) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcelObtain.writeInt(i);
                    this.remote.transact(1, parcelObtain, parcelObtain2, 0);
                    parcelObtain2.readException();
                    return parcelObtain2.readInt();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isEnabled(int i) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcelObtain.writeInt(i);
                    this.remote.transact(3, parcelObtain, parcelObtain2, 0);
                    parcelObtain2.readException();
                    // The boolean arrives as an int, and any nonzero value counts as true.
                    return parcelObtain2.readInt() != 0;
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            @Override
            public DeviceRecord getRecord(int i) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcelObtain.writeInt(i);
                    this.remote.transact(2, parcelObtain, parcelObtain2, 0);
                    parcelObtain2.readException();
                    // A leading int says whether a record follows: nonzero builds a DeviceRecord
                    // from the rest of the reply, and zero yields null.
                    return parcelObtain2.readInt() != 0 ? new DeviceRecord(parcelObtain2) : null;
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }
        }
    }
}
