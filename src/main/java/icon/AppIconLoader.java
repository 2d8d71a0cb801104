package icon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.miui.optimizecenter.R;

/**
 * Icon of a list row: the app's icon for a package name, the package's icon for an APK path, a
 * plain file icon for any other path.
 */
public final class AppIconLoader {
    private AppIconLoader() {
    }

    public static Drawable loadIcon(Context context, String pathOrPackage) {
        PackageManager pm = context.getPackageManager();
        if (pathOrPackage != null) {
            try {
                return pm.getApplicationIcon(pathOrPackage);
            } catch (PackageManager.NameNotFoundException ignored) {
                // not an installed package: a file path
            }
            if (pathOrPackage.endsWith(".apk")) {
                PackageInfo info = pm.getPackageArchiveInfo(pathOrPackage, 0);
                if (info != null && info.applicationInfo != null) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    appInfo.sourceDir = pathOrPackage;
                    appInfo.publicSourceDir = pathOrPackage;
                    return appInfo.loadIcon(pm);
                }
            }
        }
        return context.getDrawable(R.drawable.file_icon_default);
    }
}
