/*
 * Declares a Binder callback through which a query reports progress: a start with an int count,
 * one call per item that returns a boolean, an end call with a category and show name, and a
 * finish. Stub is the receiving side, which decodes each transaction by code and dispatches it to
 * the abstract methods. Proxy is the sending side, which writes the same arguments in the same
 * order and reads the reply. Both sides must agree on the descriptor, the codes and the argument
 * order. Default supplies do-nothing methods, and setDefaultImpl installs a fallback that Proxy
 * uses when the remote does not handle a call.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQueryInfoCallback extends IInterface {

    public abstract class Stub extends Binder implements IQueryInfoCallback {
        /**
         * Proxy writes this string as the interface token and enforceInterface checks it on every
         * call, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.alterel.sdk.IQueryInfoCallback";
        
        /**
         * Codes follow method order starting at FIRST_CALL_TRANSACTION; changing them breaks
         * callers built against the old numbering.
         */
        static final int TRANSACTION_onStartQuery = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onQueryItem = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onQueryItemEnd = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onQueryFinish = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface return this object when the caller
         * and the callback share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the object lives in this process, it is returned
         * itself and no parceling occurs; otherwise it is wrapped in a Proxy that marshals each
         * call.
         */
        public static IQueryInfoCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IQueryInfoCallback) {
                return (IQueryInfoCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers a descriptor query from the framework without running any callback.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;

            case TRANSACTION_onStartQuery: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                // Arguments are read in the order Proxy wrote them; here that is the single
                // catCount int.
                _arg0 = data.readInt();
                onStartQuery(_arg0);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_onQueryItem: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                int _arg1;
                _arg1 = data.readInt();
                // Reads name and then resultType. The boolean goes back as 1 or 0 after the
                // no-exception marker, and Proxy reads them in that same order.
                boolean _result = onQueryItem(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(((_result) ? 1 : 0));
            }
                return true;
            case TRANSACTION_onQueryItemEnd: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                // Reads category and then showName, matching the write order in
                // Proxy.onQueryItemEnd.
                _arg0 = data.readString();
                java.lang.String _arg1;
                _arg1 = data.readString();
                onQueryItemEnd(_arg0, _arg1);
                reply.writeNoException();
            }
                return true;
            case TRANSACTION_onQueryFinish: {
                data.enforceInterface(DESCRIPTOR);
                onQueryFinish();
                reply.writeNoException();
            }
                return true;
            }
            // Codes not listed above fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IQueryInfoCallback {
            /**
             * The binder of the remote callback; every call is sent through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onStartQuery(int catCount) throws RemoteException {
                // Both parcels come from a pool and are recycled in finally on every path,
                // including the early return to the default implementation.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(catCount);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onStartQuery, _data, _reply, 0);
                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if setDefaultImpl installed one, does the call go to the local
                    // fallback.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onStartQuery(catCount);
                        return;
                    }
                    // Rethrows an exception that the remote side reported, or returns normally
                    // after the no-exception marker.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean onQueryItem(java.lang.String name, int resultType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(resultType);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onQueryItem, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        _result = getDefaultImpl().onQueryItem(name, resultType);
                        return _result;
                    }
                    _reply.readException();
                    // Any nonzero int counts as true, so a reply of 1 gives true and 0 gives
                    // false.
                    _result = (0 != _reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onQueryItemEnd(java.lang.String category, java.lang.String showName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    _data.writeString(showName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onQueryItemEnd, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onQueryItemEnd(category, showName);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onQueryFinish() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onQueryFinish, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onQueryFinish();
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static, so one fallback serves every Proxy in the process.
             */
            public static IQueryInfoCallback sDefaultImpl;
        }

        /**
         * Can be set only once: a second call with one already installed throws, and a null impl
         * returns false and leaves the fallback unset.
         */
        public static boolean setDefaultImpl(IQueryInfoCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IQueryInfoCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    void onStartQuery(int catCount) throws RemoteException;

    boolean onQueryItem(String name, int resultType) throws RemoteException;

    void onQueryItemEnd(String category, String showName) throws RemoteException;

    void onQueryFinish() throws RemoteException;

    /**
     * A do-nothing callback: onQueryItem answers false and asBinder returns null, so it has no
     * binder to send to another process.
     */
    class Default implements IQueryInfoCallback {

        @Override
        public void onStartQuery(int catCount) {

        }

        @Override
        public boolean onQueryItem(String name, int resultType) {
            return false;
        }

        @Override
        public void onQueryItemEnd(String category, String showName) {

        }

        @Override
        public void onQueryFinish() {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}
