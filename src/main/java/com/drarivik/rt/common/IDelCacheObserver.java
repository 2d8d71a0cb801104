/*
 * Binder interface through which a cache-deletion result, a list of strings, is delivered across
 * processes. A receiver extends Stub and implements onCachesDeleted. Stub registers itself under
 * the descriptor, and onTransact unpacks the list from the incoming Parcel and calls that method.
 * A sender wraps the IBinder it holds with Stub.asInterface. In the same process this returns the
 * local object itself; otherwise it returns a Proxy that sends the list one-way, so the caller
 * does not wait and reads no reply. If transact returns false and a default implementation was
 * registered through setDefaultImpl, the proxy passes the call to it. Both sides must use the same
 * descriptor and transaction code.
 */
package com.drarivik.rt.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * @Description: 删除缓存数据回调
 */
public interface IDelCacheObserver extends IInterface {

    // 删除缓存的回调接口
    void onCachesDeleted(List<String> caches) throws RemoteException;

    // 本地 Binder 实现，接收远程调用并分发给 onCachesDeleted
    abstract class Stub extends Binder implements IDelCacheObserver {
        private static final String DESCRIPTOR = "com.drarivik.rt.common.IDelCacheObserver";
        /**
         * This is the first user transaction code; onTransact switches on this number, so sender
         * and receiver must agree on it.
         */
        static final int TRANSACTION_onCachesDeleted = (FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // attachInterface makes queryLocalInterface return this object, so asInterface in the
            // same process skips the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDelCacheObserver interface,
         * generating a proxy if needed.
         */
        public static IDelCacheObserver asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            // The local object is cast only when it really implements this interface; otherwise a
            // Proxy is built.
            if (iIn != null && iIn instanceof IDelCacheObserver) {
                return (IDelCacheObserver) iIn;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch(code) {
            // INTERFACE_TRANSACTION is the standard request for a binder's descriptor; answering
            // it lets a client check which interface it is talking to.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onCachesDeleted: {
                // This reads the token written by writeInterfaceToken and throws SecurityException
                // on a mismatch. It must come before the list, because the token precedes it in
                // the Parcel.
                data.enforceInterface(DESCRIPTOR);
                // This matches writeStringList on the proxy side, so a null list sent arrives as
                // null.
                List<String> params = data.createStringArrayList();
                // No reply is written, because callers send this transaction one-way.
                this.onCachesDeleted(params);
                return true;
            }
            }
            // Unrecognised codes fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        // 远程对象的客户端代理
        private static class Proxy implements IDelCacheObserver {
            // IBinder封装了底层Binder驱动的访问，是交互中数据流动的基础
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onCachesDeleted(List<String> caches) throws RemoteException {  // 单向调用，失败时交给默认实现
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(caches);
                    // FLAG_ONEWAY with a null reply means transact returns without waiting for the
                    // receiver, and exceptions thrown in the receiver's method are not reported
                    // back here.
                    boolean status = mRemote.transact(TRANSACTION_onCachesDeleted, data, null, FLAG_ONEWAY);
                    // A false status means the transaction was not handled; the call then goes to
                    // the registered default, if there is one.
                    if (!status && Stub.getDefaultImpl() != null) {
                        getDefaultImpl().onCachesDeleted(caches);
                    }
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            /**
             * This is shared by every proxy in the process and is set once through
             * Stub.setDefaultImpl.
             */
            public static IDelCacheObserver sDefaultImpl;
        }

        // 设置默认实现，只能设置一次
        public static boolean setDefaultImpl(IDelCacheObserver impl) {
            // The first non-null impl is stored and returns true. Any later call throws, even with
            // null. A null impl before any is stored returns false and leaves the default unset.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else {
                return false;
            }
        }

        // 获取当前的默认实现
        public static IDelCacheObserver getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: onCachesDeleted does nothing and asBinder returns null.
     */
    class Default implements IDelCacheObserver {
        public void onCachesDeleted(List<String> caches) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
