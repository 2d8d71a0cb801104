package cleanup;

import android.app.backup.BackupManager;
import android.content.Context;

/**
 * Tells the system that the white-list data, which the settings backup carries, has changed.
 */
public final class CleanDbUpdater {

    private CleanDbUpdater() {
    }

    public static void notifyWhiteListChanged(Context context) {
        new BackupManager(context).dataChanged();
    }
}
