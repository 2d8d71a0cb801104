package miui.dfc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the framework AIDL interface miui.dfc.IGetDuplicateFilesCallback of the device's duplicate-file
 * service (not served by any registry). Handed the duplicate-file result (JSON) by the device's duplicate-file service.
 * Caller and service live in one process here, so the Stub is the object itself.
 */
public interface IGetDuplicateFilesCallback extends IInterface {
    void onFinish(String data) throws RemoteException;

    abstract class Stub extends Binder implements IGetDuplicateFilesCallback {
        private static final String DESCRIPTOR = "miui.dfc.IGetDuplicateFilesCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
