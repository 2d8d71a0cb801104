/*
 * Defines a binder callback through which another process reports a browser privacy-data scan: a
 * start with a total, one call per scanned item, one call per data item found, and a finish. On
 * the implementing side, Stub takes each incoming transaction, unpacks the Parcel and calls the
 * matching abstract method. On the calling side, Proxy packs the same arguments in the same order
 * and sends them under a code from 1 to 4. asInterface chooses between the local object and a
 * Proxy, and one static fallback implementation, shared by all proxies, can take calls the remote
 * side reports as unhandled.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBrowserPrivacyCallback extends IInterface
{
    /**
     * Base class for the receiving side: a subclass implements the four callbacks and hands this
     * object out as its IBinder.
     */
    public static abstract class Stub extends Binder implements IBrowserPrivacyCallback
    {
        /**
         * This token equals the literal that every proxy call writes and every onTransact case
         * checks, so all copies must change together or each call fails the interface check.
         */
        private static final String DESCRIPTOR = "com.alterel.sdk.IBrowserPrivacyCallback";
        /**
         * These codes pair each callback with the numeric literal used in both onTransact and
         * Proxy; the two sides must agree, or a call lands in the wrong method with misread
         * arguments.
         */
        static final int TRANSACTION_onFindPrivacyDataItem = 3;
        static final int TRANSACTION_onPrivacyDataScanFinish = 4;
        static final int TRANSACTION_onScanItem = 2;
        static final int TRANSACTION_onStartScan = 1;

        public Stub()
        {
            // Registering under the descriptor lets queryLocalInterface find this object, which is
            // how asInterface returns it directly within the same process.
            attachInterface(this, "com.alterel.sdk.IBrowserPrivacyCallback");
        }

        public static IBrowserPrivacyCallback asInterface(IBinder binder)
        {
            // A null binder yields null rather than a proxy around nothing.
            if(binder == null)
                return null;
            IInterface iinterface = binder.queryLocalInterface("com.alterel.sdk.IBrowserPrivacyCallback");
            // A binder living in this process returns the object itself, so calls skip parceling
            // entirely; any other binder gets a new Proxy, and every call on it becomes a
            // transaction.
            if(iinterface != null && (iinterface instanceof IBrowserPrivacyCallback))
                return (IBrowserPrivacyCallback)iinterface;
            else
                return new Proxy(binder);
        }

        public static IBrowserPrivacyCallback getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be installed once: a second call throws whatever its argument, while a
         * null argument leaves it unset and returns false, so a later non-null call still
         * succeeds.
         */
        public static boolean setDefaultImpl(IBrowserPrivacyCallback privacycallback)
        {
            if(Proxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else
            {
                if(privacycallback != null)
                {
                    Proxy.sDefaultImpl = privacycallback;
                    return true;
                } else
                {
                    return false;
                }
            }
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            // Each case checks the token, reads its arguments in the exact order Proxy wrote them,
            // and writes the reply; reading in any other order would shift every later value.
            switch(code)
            {
            // Codes this interface does not define go to Binder's own handling.
            default:
                return super.onTransact(code, data, reply, flags);

            // INTERFACE_TRANSACTION: report the interface descriptor
            case IBinder.INTERFACE_TRANSACTION: 
                reply.writeString("com.alterel.sdk.IBrowserPrivacyCallback");
                return true;

            case 4:
                data.enforceInterface("com.alterel.sdk.IBrowserPrivacyCallback");
                onPrivacyDataScanFinish();
                reply.writeNoException();
                return true;

            case 1:
                data.enforceInterface("com.alterel.sdk.IBrowserPrivacyCallback");
                onStartScan(data.readInt());
                reply.writeNoException();
                return true;

            case 2:
                data.enforceInterface("com.alterel.sdk.IBrowserPrivacyCallback");
                // The boolean travels as an int after the no-exception marker: true becomes 1 and
                // false becomes 0.
                boolean result = onScanItem(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(((int) (result ? 1 : 0)));
                return true;

            // This is the one case that leaves the switch with break; every other case returns, so
            // the call after the switch runs for code 3 alone.
            case 3:
                data.enforceInterface("com.alterel.sdk.IBrowserPrivacyCallback");
                break;
            }
            // The arguments are read as int, string, string, int, string, mirroring the write
            // order in Proxy.onFindPrivacyDataItem.
            onFindPrivacyDataItem(data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }

        /**
         * Calling-side implementation that serializes each callback into a Parcel and sends it
         * through mRemote.
         */
        private static class Proxy
            implements IBrowserPrivacyCallback
        {

            private IBinder mRemote;
            /**
             * Static, so one value serves every proxy of this interface; it is set only through
             * Stub.setDefaultImpl.
             */
            public static IBrowserPrivacyCallback sDefaultImpl;

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.alterel.sdk.IBrowserPrivacyCallback";
            }

            public void onFindPrivacyDataItem(int type, String browser, String text, int id, String path)
                throws RemoteException
            {
                // Both parcels are taken from the pool and returned in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.alterel.sdk.IBrowserPrivacyCallback");
                    data.writeInt(type);
                    data.writeString(browser);
                    data.writeString(text);
                    data.writeInt(id);
                    data.writeString(path);
                    // Flags of 0 make the caller wait for the reply. If transact returns false and
                    // a fallback is set, the call goes to the fallback; otherwise readException
                    // rethrows any exception the remote side wrote.
                    if(mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onFindPrivacyDataItem(type, browser, text, id, path);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return;
            }

            public void onPrivacyDataScanFinish()
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.alterel.sdk.IBrowserPrivacyCallback");
                    if(mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onPrivacyDataScanFinish();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return;
            }

            public boolean onScanItem(String browser, int scnt)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                result = false;
                try
                {
                    data.writeInterfaceToken("com.alterel.sdk.IBrowserPrivacyCallback");
                    data.writeString(browser);
                    data.writeInt(scnt);
                    // Example: if the remote side wrote the marker and then 1, readInt returns 1
                    // and the result is true; if the fallback handles the call, its own return
                    // value is passed through.
                    if(mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                        result = false;
                        if(reply.readInt() != 0)
                            result = true;
                        return result;
                    }
                    result = Stub.getDefaultImpl().onScanItem(browser, scnt);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public void onStartScan(int total)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.alterel.sdk.IBrowserPrivacyCallback");
                    data.writeInt(total);
                    if(mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onStartScan(total);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return;
            }

            Proxy(IBinder iBinder)
            {
                mRemote = iBinder;
            }
        }

    }

    /**
     * Implementation in which every callback does nothing, onScanItem answers false and asBinder
     * gives null, so a subclass can override only the callbacks it needs.
     */
    public static class Default
        implements IBrowserPrivacyCallback
    {

        public IBinder asBinder()
        {
            return null;
        }

        public void onFindPrivacyDataItem(int type, String browser, String text, int id, String path)
        {
        }

        public void onPrivacyDataScanFinish()
        {
        }

        public boolean onScanItem(String browser, int scnt)
        {
            return false;
        }

        public void onStartScan(int total)
        {
        }
    }


    public abstract void onFindPrivacyDataItem(int type, String browser, String text, int id, String path)
        throws RemoteException;

    public abstract void onPrivacyDataScanFinish()
        throws RemoteException;

    public abstract boolean onScanItem(String browser, int scnt)
        throws RemoteException;

    public abstract void onStartScan(int total)
        throws RemoteException;
}
