// Stand-in for miui.app.backup.BackupMeta (the maker's backup framework, not served): what the
// system's backup app knows of a saved backup, here its version.
package miui.app.backup;

public class BackupMeta {
    private final int version;

    public BackupMeta(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
