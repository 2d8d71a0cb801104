/*
 * Binder callback interface the floating service uses to hand a client a bundle and get a bundle
 * back. The client implements Stub, whose onTransact decodes code 1 into deliverBundle. The
 * service calls through Proxy, which marshals the int code and the bundle in the same order the
 * stub reads them.
 */
package miuix.appcompat.app.floatingactivity.multiapp;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceNotify extends IInterface {
    Bundle deliverBundle(int code, Bundle data);

    abstract class Stub extends Binder implements IServiceNotify {
        private static final String DESCRIPTOR = "miuix.appcompat.app.floatingactivity.multiapp.IServiceNotify";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceNotify asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IServiceNotify)) {
                return new Proxy(obj);
            }
            return (IServiceNotify) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only transaction code 1 carries a call. An interface query gets the descriptor
            // written back, and any other code goes to Binder's default handling.
            if (code != 1) {
                // INTERFACE_TRANSACTION asks for the interface descriptor
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // The incoming bundle is read without an explicit class loader, unlike the proxy's
            // read of the result bundle.
            reply.writeBundle(deliverBundle(data.readInt(), data.readBundle()));
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IServiceNotify {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Bundle deliverBundle(int code, Bundle data) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeBundle(data);
                    this.remote.transact(1, _data, _reply, 0);
                    Bundle _result = _reply.readBundle(getClass().getClassLoader());
                    _reply.readException();
                    return _result;
                } catch (RemoteException e) {
                    return null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
