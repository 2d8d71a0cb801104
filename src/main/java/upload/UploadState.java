package upload;

/**
 * Whether a package list upload is running, so a second job start does not upload the same list
 * again while the first one is still at work.
 */
public final class UploadState {
    private static volatile boolean busy;

    private UploadState() {
    }

    public static boolean isBusy() {
        return busy;
    }

    public static void setBusy(boolean value) {
        busy = value;
    }
}
