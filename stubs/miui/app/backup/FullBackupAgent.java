// Stand-in for miui.app.backup.FullBackupAgent (the maker's backup framework, not served): a
// backup agent that the system's backup app asks for a whole backup into a file, and later gives
// that file back with its version to restore. fullBackup and restore are those two calls.
package miui.app.backup;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.Build;
import android.os.ParcelFileDescriptor;

public abstract class FullBackupAgent extends BackupAgent {

    protected abstract int getVersion(int sdkVersion);

    protected abstract int onFullBackup(ParcelFileDescriptor output, int sdkVersion);

    protected abstract int onDataRestore(BackupMeta meta, ParcelFileDescriptor input);

    /** Writes the backup into output and returns the version to store with it. */
    public int fullBackup(ParcelFileDescriptor output) {
        onFullBackup(output, Build.VERSION.SDK_INT);
        return getVersion(Build.VERSION.SDK_INT);
    }

    public int restore(ParcelFileDescriptor input, int version) {
        return onDataRestore(new BackupMeta(version), input);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) {
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) {
    }
}
