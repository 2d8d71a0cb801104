package miui.dfc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the framework AIDL interface miui.dfc.IDupCompressCallback of the device's duplicate-file
 * service (not served by any registry). Told by the device's duplicate-file service how many groups and bytes a compression saved.
 * Caller and service live in one process here, so the Stub is the object itself.
 */
public interface IDupCompressCallback extends IInterface {
    void onFinish(long compressedGroupCount, long compressedSize) throws RemoteException;

    abstract class Stub extends Binder implements IDupCompressCallback {
        private static final String DESCRIPTOR = "miui.dfc.IDupCompressCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
