/*
 * A callback the scanning side calls while a memory scan runs. It receives a start notice, polls
 * for cancellation and for whether a name is ignored, and gets a finish notice with a list of
 * MemoryModel items. Stub dispatches codes 1 to 4 to these methods on the receiving side.
 * ScanCallbackProxy sends them through one helper that picks the argument and the result by code,
 * and booleans travel as ints.
 */
package com.miui.securitycenter.memory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IMemoryScanCallback extends IInterface {

    static class Default implements IMemoryScanCallback {
        public IBinder asBinder() {
            return null;
        }

        public boolean isIgnored(String str) {
            return false;
        }

        public boolean isScanCancelled() {
            return false;
        }

        public void onScanFinished(List list) {
        }

        public void onStartScan() {
        }
    }

    /**
     * Writes a list as its size, or -1 for a null list, then for each item a 1 followed by its
     * data, or a 0 for a null item.
     */
    public static abstract class ParcelWriter {
        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }

        /**
         * Items are cast to Parcelable, so every non-null entry must implement it.
         */
        static void writeParcelableList(Parcel parcel, List list, int flags) {
            writeParcelableListItems(parcel, list, flags);
        }

        private static void writeParcelableListItems(Parcel parcel, List list, int flags) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            parcel.writeInt(list.size());
            for (int i = 0; i < list.size(); i++) {
                writeParcelable(parcel, (Parcelable) list.get(i), flags);
            }
        }
    }

    static abstract class Stub extends Binder implements IMemoryScanCallback {

        /**
         * Client-side proxy: each call writes its arguments in the order onTransact reads them.
         */
        private static class ScanCallbackProxy implements IMemoryScanCallback {
            private IBinder remote;

            ScanCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onStartScan() {
                call(1, null, null);
            }

            public boolean isScanCancelled() {
                return call(2, null, null) != 0;
            }

            public boolean isIgnored(String str) {
                return call(3, str, null) != 0;
            }

            public void onScanFinished(List list) {
                call(4, null, list);
            }

            /**
             * Code 3 adds the string and code 4 the typed list; codes 2 and 3 read an int reply,
             * and the rest return 0.
             */
            private int call(int code, String arg, List list) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.miui.securitycenter.memory.IMemoryScanCallback");
                    if (code == 3) {
                        data.writeString(arg);
                    } else if (code == 4) {
                        data.writeTypedList(list);
                    }
                    this.remote.transact(code, data, reply, 0);
                    reply.readException();
                    // Callers treat any non-zero int as true: isIgnored gets true for a reply of 1
                    // and false for a reply of 0.
                    return code == 2 || code == 3 ? reply.readInt() : 0;
                } catch (RemoteException e) {
                    // None of the interface methods declares RemoteException, so a failed
                    // transaction is rethrown unchecked.
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registered under its descriptor, so asInterface in the same process returns this
            // object directly.
            attachInterface(this, "com.miui.securitycenter.memory.IMemoryScanCallback");
        }

        public static IMemoryScanCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.miui.securitycenter.memory.IMemoryScanCallback");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IMemoryScanCallback)) {
                return new ScanCallbackProxy(binder);
            }
            return (IMemoryScanCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
           if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.miui.securitycenter.memory.IMemoryScanCallback");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.miui.securitycenter.memory.IMemoryScanCallback");
                return true;
            }
            // Nested checks route codes 1 to 4 the way a switch would, and every other code goes
            // to Binder.
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        // MemoryModel.CREATOR rebuilds the items the proxy wrote with
                        // writeTypedList; a null list arrives as null.
                        List<MemoryModel> models = data.createTypedArrayList(MemoryModel.CREATOR);
                        onScanFinished(models);
                        reply.writeNoException();
                        // The list is written back after onScanFinished runs and is flagged as a
                        // return value, so the reply carries the items as the handler left them.
                        ParcelWriter.writeParcelableList(reply, models, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        boolean isIgnored = isIgnored(data.readString());
                        reply.writeNoException();
                        reply.writeInt(isIgnored ? 1 : 0);
                    }
                } else {
                    boolean isScanCancelled = isScanCancelled();
                    reply.writeNoException();
                    reply.writeInt(isScanCancelled ? 1 : 0);
                }
            } else {
                onStartScan();
                reply.writeNoException();
            }
            return true;
        }
    }

    boolean isIgnored(String str);

    boolean isScanCancelled();

    void onScanFinished(List list);

    void onStartScan();
}
