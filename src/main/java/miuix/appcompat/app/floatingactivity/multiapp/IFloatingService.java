/*
 * Binder interface through which a client talks to the floating service: it can query bundles,
 * register or remove an IServiceNotify callback for a package, and dispatch named events. Stub is
 * the receiving side, decoding transactions in onTransact and calling the abstract methods. Proxy
 * is the calling side, writing the same arguments in the same order into a Parcel and sending them
 * with transact. asInterface chooses between the two, so both ends must agree on transaction codes
 * 2 to 5 and on each method's field order.
 */
package miuix.appcompat.app.floatingactivity.multiapp;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IFloatingService extends IInterface {
    void dispatchEvent(String event, int arg) throws RemoteException;

    Bundle queryBundle(int code, Bundle data) throws RemoteException;

    int registerNotify(IServiceNotify service, String packageName) throws RemoteException;

    void removeNotify(IServiceNotify service, String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IFloatingService {
        private static final String DESCRIPTOR = "miuix.appcompat.app.floatingactivity.multiapp.IFloatingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder has no local IFloatingService under
         * DESCRIPTOR, as with a binder from another process, it is wrapped in a Proxy that
         * marshals every call.
         */
        public static IFloatingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IFloatingService)) {
                return new Proxy(binder);
            }
            return (IFloatingService) binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, @NonNull Parcel data, @Nullable Parcel reply, int flags) throws RemoteException {
            // Without a reply parcel none of the codes below is handled here, and the call falls
            // through to Binder's default handling.
            if (reply == null) {
                return super.onTransact(code, data, null, flags);
            }
            boolean _result = true;
            if (code == 2) {
                // Each handled code first checks the interface token the Proxy wrote, so a parcel
                // meant for another interface throws instead of being misread.
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order Proxy.queryBundle wrote them: the int code, then
                // the bundle. The result bundle is written before the no-exception marker, which
                // is the order the Proxy reads them back.
                reply.writeBundle(queryBundle(data.readInt(), data.readBundle(Stub.class.getClassLoader())));
                reply.writeNoException();
            } else if (code == 3) {
                data.enforceInterface(DESCRIPTOR);
                // The strong binder is turned back into an IServiceNotify, local or proxied,
                // before registerNotify sees it; a null binder yields a null callback.
                int result = registerNotify(IServiceNotify.Stub.asInterface(data.readStrongBinder()), data.readString());
                reply.writeInt(result);
                reply.writeNoException();
            } else if (code == 4) {
                data.enforceInterface(DESCRIPTOR);
                removeNotify(IServiceNotify.Stub.asInterface(data.readStrongBinder()), data.readString());
                reply.writeNoException();
            } else if (code != 5) {
                // INTERFACE_TRANSACTION asks for the interface descriptor
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    _result = super.onTransact(code, data, reply, flags);
                } else {
                    reply.writeString(DESCRIPTOR);
                }
            } else {
                // Code 5 lands here: the event string comes first, then its int argument, matching
                // Proxy.dispatchEvent.
                data.enforceInterface(DESCRIPTOR);
                dispatchEvent(data.readString(), data.readInt());
                reply.writeNoException();
            }
            return _result;
        }

        private static class Proxy implements IFloatingService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Bundle queryBundle(int code, Bundle data) throws RemoteException {
                // Both parcels come from the pool and go back to it in finally, even if transact
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeBundle(data);
                    this.remote.transact(2, _data, _reply, 0);
                    // The bundle is read before checking for a remote exception, mirroring the
                    // stub, which writes the bundle first.
                    Bundle _result = _reply.readBundle(getClass().getClassLoader());
                    _reply.readException();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int registerNotify(IServiceNotify service, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    _data.writeStrongBinder(service != null ? service.asBinder() : null);
                    _data.writeString(packageName);
                    this.remote.transact(3, _data, _reply, 0);
                    int _result = _reply.readInt();
                    _reply.readException();
                    return _result;
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public void removeNotify(IServiceNotify service, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(service != null ? service.asBinder() : null);
                    _data.writeString(packageName);
                    this.remote.transact(4, _data, _reply, 0);
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }

            @Override
            public void dispatchEvent(String event, int arg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(event);
                    _data.writeInt(arg);
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
            }
        }
    }
}
