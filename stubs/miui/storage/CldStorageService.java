// Stand-in for the device's storage service ("mount") of the maker's framework, which adds the storage
// defragmentation (CLD) calls that StorageUtil reaches by reflection: getCldFragLevel (how fragmented the
// data partition is, 0 to 3) and triggerCld (runs the defragmentation, 0 when it started; afterwards the
// partition is defragmented). Every other storage call answers like the framework's default binder.
// The device registers it as its "mount" service; a device without it has no CLD support.
package miui.storage;

import android.os.storage.IStorageManager;

public class CldStorageService extends IStorageManager.Default {
    private int fragLevel;
    private int triggerCount;

    public CldStorageService(int fragLevel) {
        this.fragLevel = fragLevel;
    }

    public synchronized int getCldFragLevel() {
        return fragLevel;
    }

    public synchronized int triggerCld() {
        triggerCount++;
        fragLevel = 0;
        return 0;
    }

    /** How many defragmentations ran. */
    public synchronized int getTriggerCount() {
        return triggerCount;
    }
}
