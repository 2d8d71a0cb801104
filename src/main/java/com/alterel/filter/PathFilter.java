package com.alterel.filter;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Leaves the packages of the caller's white list out of a cleaning scan.
 */
public class PathFilter {
    private final Set<String> mWhiteList;

    public PathFilter(String[] whiteList) {
        mWhiteList = new HashSet<>(Arrays.asList(whiteList));
    }

    public List<PackageInfo> filter(List<PackageInfo> packages) {
        List<PackageInfo> result = new ArrayList<>();
        for (PackageInfo info : packages) {
            if (!mWhiteList.contains(info.packageName)) {
                result.add(info);
            }
        }
        return result;
    }
}
