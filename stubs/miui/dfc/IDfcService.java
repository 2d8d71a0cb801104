package miui.dfc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the framework AIDL interface miui.dfc.IDfcService, the device's duplicate-file
 * service "miui.dfc.service" (not served by any registry). The methods are the ones the app calls
 * by name. asInterface hands out the device's service, {@link DfcService}, which answers from the
 * files in storage.
 */
public interface IDfcService extends IInterface {
    boolean isSupportDFC();

    int getDFCVersion();

    void setDFCExceptRules(String rules);

    void scanDuplicateFiles(String rules, IDuplicateFileScanCallback callback, int mode);

    void getDuplicateFiles(String rules, IGetDuplicateFilesCallback callback);

    long compressDuplicateFiles(String sids, IDupCompressCallback callback);

    long restoreDuplicateFiles(String sids);

    abstract class Stub extends Binder implements IDfcService {
        private static final String DESCRIPTOR = "miui.dfc.IDfcService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service lives in this process on this device, so a missing binder also gives it.
         */
        public static IDfcService asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDfcService ? (IDfcService) local : DfcService.getInstance();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
