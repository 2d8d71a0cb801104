package packages;

import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;

/**
 * Removes an installed package through the package manager; the observer (may be null) hears
 * the result.
 */
public final class PackageDeleter {
    private PackageDeleter() {
    }

    public static void delete(PackageManager packageManager, String packageName, IPackageDeleteObserver observer) {
        packageManager.deletePackage(packageName, observer, 0);
    }
}
