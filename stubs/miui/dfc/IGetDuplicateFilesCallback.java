// Stand-in for the framework AIDL callback interface miui.dfc.IGetDuplicateFilesCallback (the maker's DFC system
// service, not served): the app implements its Stub and hands it to that service.
package miui.dfc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGetDuplicateFilesCallback extends IInterface {
    void onFinish(String data) throws RemoteException;

    abstract class Stub extends Binder implements IGetDuplicateFilesCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
