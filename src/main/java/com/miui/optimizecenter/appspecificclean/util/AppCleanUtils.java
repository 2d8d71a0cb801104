package com.miui.optimizecenter.appspecificclean.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.miui.alterel.R;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.ItemState;
import com.miui.optimizecenter.common.packages.PackageInfoCache;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;
import app.usage.UsageStatsProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that turn install and last-used times into whole days and a localized label,
 * build an ItemState from a CleanModel, and test whether checked entries cover a list of apps. The
 * day count prefers the last-used time from UsageStatsProvider and falls back to the first install
 * time. Each all-checked test counts pairs of a checked entry and an app whose package names are
 * equal, and returns true when that count equals the size of the compared list.
 */
public class AppCleanUtils {
    // Last-used times at or before this value are treated as unknown
    private static final long MIN_VALID_USAGE_TIME = 1262275200000L;

    /**
     * A -1 from getDaysSince falls into the first branch. 31 to 360 days become whole months by
     * integer division, e.g. 45 gives 1 and 360 gives 12; anything above 360 always shows the day
     * plural with 365.
     */
    public static String formatUsageDays(Resources res, int days) {
        String result = null;
        if (days <= 1) {
            result = res.getString(R.string.app_usage_recently);
        } else if (days <= 30) {
            result = res.getQuantityString(R.plurals.app_usage_day, days, days);
        } else if (days <= 360) {
            days /= 30;
            result = res.getQuantityString(R.plurals.app_usage_month, days, days);
        } else {
            result = res.getQuantityString(R.plurals.app_usage_day, 365, 365);
        }

        return result;
    }

    /**
     * Children of all groups are pooled first. Each checked child adds one for every app whose
     * summary equals its package name; with an empty apps list the count is 0 and the result is
     * true.
     */
    public static boolean areAllSelected(List<BaseGroupItem<AppDataPackage, CleanModel>> groups, List<ItemState> apps) {
        List<CleanModel> cleanModels = new ArrayList();
        boolean flag = false;

        int i;
        for(i = 0; i < groups.size(); ++i) {
            cleanModels.addAll(groups.get(i).getGroupData().getChilds());
        }

        int count = 0;

        for(i = 0; i < cleanModels.size(); ++i) {
            if (cleanModels.get(i).isChecked()) {
                for(int j = 0; j < apps.size(); ++j) {
                    if (cleanModels.get(i).getPackageName().equals(apps.get(j).getSummary())) {
                        ++count;
                    }
                }
            }
        }

        if (count == apps.size()) {
            flag = true;
        }

        return flag;
    }

    // Returns -1 when no more than one day has passed
    public static int getDaysSince(long installTime, long usedTime) {
        // A usedTime of -1 means no usable last-used time, so the age is measured from
        // installation.
        long diff = 0L;
        if (usedTime == -1L) {
            diff = System.currentTimeMillis() - installTime;
        } else {
            diff = System.currentTimeMillis() - usedTime;
        }

        // Integer division truncates, e.g. a diff of 3.5 days gives 3, while anything up to
        // exactly one day gives -1.
        return diff <= DateUtils.DAY_IN_MILLIS ? -1 : (int)(diff / DateUtils.DAY_IN_MILLIS);
    }

    /**
     * The package is found by a linear search; if it is absent, installTime stays 0 and the day
     * count is measured from the epoch.
     */
    public static int getDaysSinceInstallByName(String packageName, Context context) {
        List<PackageInfo> packageInfoList = PackageInfoCache.getInstance(context).getInstalledPackages();
        Map<String, Long> usageStats = UsageStatsProvider.getInstance(context).getLastUsedTimes();
        Iterator<PackageInfo> iterator = packageInfoList.iterator();

        long installTime = 0L;
        while (iterator.hasNext()) {
            PackageInfo packageInfo = iterator.next();
            if (packageInfo.packageName.equals(packageName)) {
                installTime = packageInfo.firstInstallTime;
                break;
            }
        }

        long lastUsedTime = -1L;
        if (usageStats.containsKey(packageName)) {
            lastUsedTime = (Long)usageStats.get(packageName);
        }

        // Missing entries (-1) and times at or below the threshold both become -1, so getDaysSince
        // uses the install time instead.
        lastUsedTime = lastUsedTime <= MIN_VALID_USAGE_TIME ? -1L : lastUsedTime;
        return getDaysSince(installTime, lastUsedTime);
    }

    /**
     * Same result as the by-name lookup, but the install time comes straight from the given
     * PackageInfo.
     */
    public static int getDaysSinceInstall(PackageInfo packageInfo, Context context) {
        Map<String, Long> usageStats = UsageStatsProvider.getInstance(context).getLastUsedTimes();
        long installTime = packageInfo.firstInstallTime;
        long lastUsedTime = -1L;
        String packageName = packageInfo.packageName;
        if (usageStats.containsKey(packageName)) {
            lastUsedTime = (Long)usageStats.get(packageName);
        }

        lastUsedTime = lastUsedTime <= MIN_VALID_USAGE_TIME ? -1L : lastUsedTime;
        return getDaysSince(installTime, lastUsedTime);
    }

    /**
     * The summary holds the package name, which the remove methods and the all-checked tests
     * compare against. The timestamp field carries the size and count carries the days, and both
     * checked and expanded copy isChecked.
     */
    public static ItemState toSelectedApp(CleanModel cleanModel, Context context) {
        int days = getDaysSinceInstallByName(cleanModel.getPackageName(), context);
        ItemState itemState = new ItemState();
        itemState.setTimestamp(cleanModel.getSize());
        itemState.setTitle(cleanModel.getAppName());
        itemState.setSummary(cleanModel.getPackageName());
        itemState.setChecked(cleanModel.isChecked());
        itemState.setExpanded(cleanModel.isChecked());
        itemState.setCount(days);
        return itemState;
    }

    /**
     * Each checked item state adds one for every app with an equal summary.
     */
    public static boolean areAllChecked(List<ItemState> itemStates, List<ItemState> apps) {
        boolean flag = false;
        int count = 0;

        for(int i = 0; i < itemStates.size(); ++i) {
            if (itemStates.get(i).isChecked()) {
                for(int j = 0; j < apps.size(); ++j) {
                    if (itemStates.get(i).getSummary().equals(apps.get(j).getSummary())) {
                        ++count;
                    }
                }
            }
        }

        if (count == apps.size()) {
            flag = true;
        }

        return flag;
    }

    /**
     * Here the match is against each group's package name, and the count must equal the number of
     * groups.
     */
    public static boolean areAllGroupsChecked(List<ItemState> itemStates, ArrayList<BaseGroupItem<AppDataPackage, CleanModel>> groups) {
        boolean flag = false;
        int count = 0;

        for(int i = 0; i < itemStates.size(); ++i) {
            if (itemStates.get(i).isChecked()) {
                for(int j = 0; j < groups.size(); ++j) {
                    if (itemStates.get(i).getSummary().equals(groups.get(j).getGroupData().getPackageName())) {
                        ++count;
                    }
                }
            }
        }

        if (count == groups.size()) {
            flag = true;
        }

        return flag;
    }

    /**
     * Matches from checked group children and from checked item states are added into one count,
     * which must equal apps.size().
     */
    public static boolean areAllSelectedWithChildren(List<ItemState> itemStates, List<BaseGroupItem<AppDataPackage, CleanModel>> groups, List<ItemState> apps) {
        List<CleanModel> cleanModels = new ArrayList();
        boolean flag = false;

        int i;
        for(i = 0; i < groups.size(); ++i) {
            cleanModels.addAll(groups.get(i).getGroupData().getChilds());
        }

        int count = 0;

        int j;
        for(i = 0; i < cleanModels.size(); ++i) {
            if (cleanModels.get(i).isChecked()) {
                for(j = 0; j < apps.size(); ++j) {
                    if (cleanModels.get(i).getPackageName().equals(apps.get(j).getSummary())) {
                        ++count;
                    }
                }
            }
        }

        for(i = 0; i < itemStates.size(); ++i) {
            if (itemStates.get(i).isChecked()) {
                for(j = 0; j < apps.size(); ++j) {
                    if (itemStates.get(i).getSummary().equals(apps.get(j).getSummary())) {
                        ++count;
                    }
                }
            }
        }

        if (count == apps.size()) {
            flag = true;
        }

        return flag;
    }
}
