package com.alterel.func.cache;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alterel.env.EnvironmentInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed packages, read through the engine's application context.
 */
public class PackageInfoProvider {
    private static final PackageInfoProvider sInstance = new PackageInfoProvider();

    private PackageInfoProvider() {
    }

    public static PackageInfoProvider getInstance() {
        return sInstance;
    }

    public List<PackageInfo> getInstalledPackages(int flags) {
        Context context = EnvironmentInitializer.getInstance().getContext();
        if (context == null) {
            return new ArrayList<>();
        }
        return context.getPackageManager().getInstalledPackages(flags);
    }
}
