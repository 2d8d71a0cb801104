/*
 * A Binder interface with a single call, getIdentifier, that returns a string from a remote
 * service. Stub.asInterface returns the in-process object when the binder has one registered under
 * the service descriptor, and otherwise wraps the binder in a Proxy. Proxy marshals each call as
 * transaction 1 carrying the descriptor as its interface token, and it reads back one string.
 */
package pelmelix.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenDeviceIdentifier extends IInterface
{
    public abstract String getIdentifier() throws RemoteException;
    
    public static abstract class Stub extends Binder implements IOpenDeviceIdentifier
    {
        public static IOpenDeviceIdentifier asInterface(IBinder obj)
        {
            // A null binder yields null rather than a proxy.
            if(obj == null)
                return null;
            IInterface iface = obj.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            // The instanceof check keeps a local object of an unrelated type from being cast; such
            // binders fall through to a Proxy.
            if(iface != null && (iface instanceof IOpenDeviceIdentifier))
                return (IOpenDeviceIdentifier)iface;
            else
                return new Proxy(obj);
        }
        
        private static class Proxy implements IOpenDeviceIdentifier
        {
            
            public IBinder asBinder()
            {
                return remote;
            }
            
            /**
             * The call is synchronous (flags 0); readException rethrows any exception the service
             * reported before the string is read, and both parcels are recycled in finally even
             * when transact or readException throws.
             */
            public String getIdentifier() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String str;
                try
                {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    str = reply.readString();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return str;
            }
            
            private IBinder remote;
            
            Proxy(IBinder iBinder)
            {
                remote = iBinder;
            }
        }
        
    }
}
