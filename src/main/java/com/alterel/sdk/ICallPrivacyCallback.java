/*
 * Defines a binder callback through which another process reports a call-related privacy scan: a
 * start with a total, per-item progress, two kinds of findings, and a finish. The receiving side
 * extends Stub, whose onTransact maps codes 1 to 5 onto the five abstract methods after checking
 * the interface token. The sending side gets a Proxy from asInterface, and Proxy writes each
 * call's arguments into a Parcel in the order onTransact reads them back. A static fallback
 * implementation, installed once through Stub.setDefaultImpl and shared by all proxies, takes any
 * call whose transaction the remote side reports as unhandled.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallPrivacyCallback extends IInterface
{
    /**
     * Receiving-side base: an instance is registered under the descriptor so that same-process
     * callers reach it without a proxy.
     */
    public static abstract class Stub extends Binder implements ICallPrivacyCallback
    {
        /**
         * Every proxy call writes this same text as its token, and every onTransact case checks
         * it, so changing one copy alone breaks each call.
         */
        private static final String DESCRIPTOR = "com.alterel.sdk.ICallPrivacyCallback";
        /**
         * Each method keeps the number that the switch cases and the proxy's transact calls use as
         * literals; both sides must keep the same pairing.
         */
        static final int TRANSACTION_onFindPrimePrivacyData = 4;
        static final int TRANSACTION_onFindPrivacyItem = 3;
        static final int TRANSACTION_onPrivacyDataScanFinish = 5;
        static final int TRANSACTION_onScanItem = 2;
        static final int TRANSACTION_onStartScan = 1;

        public Stub()
        {
            // attachInterface stores this object under the descriptor, so queryLocalInterface
            // returns it to callers in this process.
            attachInterface(this, "com.alterel.sdk.ICallPrivacyCallback");
        }

        public static ICallPrivacyCallback asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            IInterface iinterface = binder.queryLocalInterface("com.alterel.sdk.ICallPrivacyCallback");
            // In-process callers get this object itself and skip parceling; for any other binder a
            // new Proxy is created on every call to asInterface.
            if(iinterface != null && (iinterface instanceof ICallPrivacyCallback))
                return (ICallPrivacyCallback)iinterface;
            else
                return new Proxy(binder);
        }

        public static ICallPrivacyCallback getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

        /**
         * Example: the first call with a callback stores it and returns true, and any later call,
         * even with null, throws IllegalStateException; a first call with null stores nothing and
         * returns false.
         */
        public static boolean setDefaultImpl(ICallPrivacyCallback privacycallback)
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
            // Each case reads arguments in the order the matching Proxy method wrote them; a
            // mismatch would shift every later read.
            switch(code)
            {
            default:
                return super.onTransact(code, data, reply, flags);

            // INTERFACE_TRANSACTION: report the interface descriptor
            case IBinder.INTERFACE_TRANSACTION: 
                reply.writeString("com.alterel.sdk.ICallPrivacyCallback");
                return true;

            // The finish call carries no arguments and sends back only the no-exception marker.
            case 5:
                data.enforceInterface("com.alterel.sdk.ICallPrivacyCallback");
                onPrivacyDataScanFinish();
                reply.writeNoException();
                return true;

            // The three values are read as int, string, int, matching
            // Proxy.onFindPrimePrivacyData.
            case 4:
                data.enforceInterface("com.alterel.sdk.ICallPrivacyCallback");
                onFindPrimePrivacyData(data.readInt(), data.readString(), data.readInt());
                reply.writeNoException();
                return true;

            case 1:
                data.enforceInterface("com.alterel.sdk.ICallPrivacyCallback");
                onStartScan(data.readInt());
                reply.writeNoException();
                return true;

            case 2:
                data.enforceInterface("com.alterel.sdk.ICallPrivacyCallback");
                // The result is written as 1 for true or 0 for false after the no-exception
                // marker, and the proxy reads any nonzero value as true.
                boolean result = onScanItem(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(((int) (result ? 1 : 0)));
                return true;

            // Only code 3 leaves the switch by break; every other case returns, so the call after
            // the switch serves this code alone.
            case 3:
                data.enforceInterface("com.alterel.sdk.ICallPrivacyCallback");
                break;
            }
            // Six arguments are read in the order int, string, string, int, string, string, the
            // same order Proxy.onFindPrivacyItem writes them.
            onFindPrivacyItem(data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readString());
            reply.writeNoException();
            return true;
        }

        private static class Proxy
            implements ICallPrivacyCallback
        {

            /**
             * Remote binder that every transaction goes through; it is set once in the
             * constructor.
             */
            private IBinder mRemote;
            /**
             * A single static slot shared by every proxy instance, so one fallback serves all
             * connections.
             */
            public static ICallPrivacyCallback sDefaultImpl;

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.alterel.sdk.ICallPrivacyCallback";
            }

            public void onFindPrimePrivacyData(int type, String text, int id)
                throws RemoteException
            {
                // The parcels come from the pool and are recycled in finally, so they go back even
                // when the call throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.alterel.sdk.ICallPrivacyCallback");
                    data.writeInt(type);
                    data.writeString(text);
                    data.writeInt(id);
                    // A synchronous call, since the flags are 0. A false result from transact
                    // sends the call to the fallback only if one is installed; otherwise the reply
                    // is checked and any remote exception is rethrown.
                    if(mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onFindPrimePrivacyData(type, text, id);
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return;
            }

            public void onFindPrivacyItem(int type, String phoneNumber, String name, int scnt, String path, String cover)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.alterel.sdk.ICallPrivacyCallback");
                    data.writeInt(type);
                    data.writeString(phoneNumber);
                    data.writeString(name);
                    data.writeInt(scnt);
                    data.writeString(path);
                    data.writeString(cover);
                    // The same fallback rule applies here: the six arguments are forwarded
                    // unchanged to the fallback when transact returns false.
                    if(mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onFindPrivacyItem(type, phoneNumber, name, scnt, path, cover);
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
                    data.writeInterfaceToken("com.alterel.sdk.ICallPrivacyCallback");
                    if(mRemote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null)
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

            public boolean onScanItem(String phoneNumber, int scnt)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                result = false;
                try
                {
                    data.writeInterfaceToken("com.alterel.sdk.ICallPrivacyCallback");
                    data.writeString(phoneNumber);
                    data.writeInt(scnt);
                    if(mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null)
                    {
                        reply.readException();
                        result = false;
                        // Example: a reply holding the marker and then 0 gives false, and one
                        // holding 1 gives true; a fallback's answer is taken as it is.
                        if(reply.readInt() != 0)
                            result = true;
                        return result;
                    }
                    result = Stub.getDefaultImpl().onScanItem(phoneNumber, scnt);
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
                    data.writeInterfaceToken("com.alterel.sdk.ICallPrivacyCallback");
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
     * An implementation whose methods do nothing and whose onScanItem returns false; asBinder
     * gives null because no binder is behind it.
     */
    public static class Default
        implements ICallPrivacyCallback
    {

        public IBinder asBinder()
        {
            return null;
        }

        public void onFindPrimePrivacyData(int type, String text, int id)
        {
        }

        public void onFindPrivacyItem(int type, String phoneNumber, String name, int scnt, String path, String cover)
        {
        }

        public void onPrivacyDataScanFinish()
        {
        }

        public boolean onScanItem(String phoneNumber, int scnt)
        {
            return false;
        }

        public void onStartScan(int total)
        {
        }
    }


    /**
     * Each callback can throw RemoteException, because on a Proxy the call crosses processes.
     */
    public abstract void onFindPrimePrivacyData(int type, String text, int id)
        throws RemoteException;

    public abstract void onFindPrivacyItem(int type, String phoneNumber, String name, int scnt, String path, String cover)
        throws RemoteException;

    public abstract void onPrivacyDataScanFinish()
        throws RemoteException;

    public abstract boolean onScanItem(String phoneNumber, int scnt)
        throws RemoteException;

    public abstract void onStartScan(int total)
        throws RemoteException;
}
