package com.alterel.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alterel.env.EnvironmentInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages installed now: a folder that another installed package also owns is not a
 * leftover.
 */
public class PathRules {
    private final List<String> mEntries = new ArrayList<>();

    public PathRules() {
        Context context = EnvironmentInitializer.getInstance().getContext();
        if (context != null) {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                mEntries.add(info.packageName);
            }
        }
    }

    public List<String> getEntries() {
        return mEntries;
    }

    public boolean hasEntry(String entry) {
        return mEntries.contains(entry);
    }
}
