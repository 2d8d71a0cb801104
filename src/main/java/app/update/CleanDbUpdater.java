package app.update;

import android.app.backup.BackupManager;
import android.content.Context;

/**
 * Tells the backup service that the backed-up clean settings changed, so the settings backup runs
 * again with the new values.
 */
public final class CleanDbUpdater {

    private CleanDbUpdater() {
    }

    public static void scheduleUpdate(Context context) {
        new BackupManager(context).dataChanged();
    }
}
