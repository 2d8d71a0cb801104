/*
 * Binder stub that receives the identifier result from a remote service on a binder thread and
 * hands it to a waiting thread. Transaction 2 carries a result code and an optional Bundle; when
 * the code is 0 the string under "oa_id_flag" is published, otherwise an empty string. The value
 * is written into the shared `result` holder of the `OaidCallback` subclass and waiters are woken
 * under that holder's monitor. Transaction 1 is only acknowledged, and the standard interface
 * query is answered with the descriptor.
 */
package pelmelix.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OaidCallbackStub extends Binder implements IInterface {
    public OaidCallbackStub() {
        // Registering the descriptor lets a local `queryLocalInterface` with the same string
        // return this object instead of a proxy.
        this.attachInterface(this, "com.hihonor.cloudservice.oaid.IOAIDCallBack");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        try {
            // Transaction 1 carries no payload that is read here; a successful reply with no
            // exception is all it gets.
            if (code == 1) {
                data.enforceInterface("com.hihonor.cloudservice.oaid.IOAIDCallBack");
                reply.writeNoException();
                return true;
            }
            if (code == 2) {
                data.enforceInterface("com.hihonor.cloudservice.oaid.IOAIDCallBack");
                int resultCode = data.readInt();
                Bundle resultData;
                // A leading int of 0 marks an absent Bundle, as written by standard parcelable
                // marshalling; any other value means a Bundle follows.
                if (data.readInt() != 0) {
                    resultData = Bundle.CREATOR.createFromParcel(data);
                } else {
                    resultData = null;
                }
                // Every instance must be an `OaidCallback`, or this cast throws
                // `ClassCastException` on the binder thread.
                OaidCallback callback = (OaidCallback) this;
                if (!callback.finished) {
                    String oaid = "";
                    if (resultCode == 0 && resultData != null) {
                        // `Bundle.getString` returns null when the key is absent, so a waiter can
                        // receive null rather than the empty default.
                        oaid = resultData.getString("oa_id_flag");
                    }
                    // hand the result to the thread waiting on it
                    synchronized (callback.result) {
                        callback.result.set(oaid);
                        callback.result.notifyAll();
                    }
                }
                reply.writeNoException();
                return true;
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.hihonor.cloudservice.oaid.IOAIDCallBack");
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        } catch (RemoteException ignored) {
            return false;
        }
    }
}
