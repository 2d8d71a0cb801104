package miui.dfc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the framework AIDL interface miui.dfc.IDuplicateFileScanCallback of the device's duplicate-file
 * service (not served by any registry). Told by the device's duplicate-file service when a scan has finished.
 * Caller and service live in one process here, so the Stub is the object itself.
 */
public interface IDuplicateFileScanCallback extends IInterface {
    void onDumplicateFileScanfinished() throws RemoteException;

    abstract class Stub extends Binder implements IDuplicateFileScanCallback {
        private static final String DESCRIPTOR = "miui.dfc.IDuplicateFileScanCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
