package usage;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * When each installed package was installed, by package name.
 */
public class PackageInstallTimeManager {
    private static PackageInstallTimeManager sInstance;

    private final Context mContext;

    private PackageInstallTimeManager(Context context) {
        mContext = context;
    }

    public static synchronized PackageInstallTimeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PackageInstallTimeManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public Map<String, Long> getInstallTimes() {
        Map<String, Long> installTimes = new HashMap<>();
        List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            installTimes.put(info.packageName, info.firstInstallTime);
        }
        return installTimes;
    }
}
