/*
 * Groups cache entries by package. Each entry goes into a PackageModel child keyed by package
 * name, and a group is created the first time its package appears. Direct addChild is blocked, so
 * children enter only through addEntry or addGroup and every child is a PackageModel, which
 * getChildAt relies on when it casts. Removal finds the package group, takes the entry out, and
 * drops the group once it is empty.
 */
package com.miui.optimizecenter.scan.cache;

import android.text.TextUtils;

import com.miui.alterel.R;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.GroupModel;
import com.miui.optimizecenter.model.PackageModel;
import com.miui.optimizecenter.cleanup.ScanType;

public class CacheCategory extends ScanCategory {
    public CacheCategory() {
        super(ScanType.CACHE, R.string.hints_cache_header_left);
    }

    /**
     * Adds the entry to the group of its package, creating the group on first use.
     */
    public void addEntry(CleanModel cleanModel) {
        if(cleanModel == null) {
            return;
        }
        String pkgName = cleanModel.getPackageName();
        String appName = cleanModel.getAppName();
        // Entries lacking a package name or an app name are dropped without notice.
        if(TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(appName)) {
            return;
        }
        PackageModel group = findGroup(pkgName);

        if(group == null) {
            group = PackageModel.create(pkgName, appName);
            this.addGroup(group);
        }
        group.addChild(cleanModel);
    }


    @Override
    public void addChild(CleanModel clean) {
        // Blocked so that no entry sits outside a package group.
        throw new IllegalArgumentException("do not call this method in " + CacheCategory.class.getName());
    }

    @Override
    public long getSize() {
        // Sums the package groups, each of which reports its own size.
        int childCount = getChildCount();
        long size = 0;
        for(int i = 0; i < childCount; i ++) {
            size += getChildAt(i).getSize();
        }
        return size;
    }

    @Override
    public boolean removeChild(CleanModel clean) {
        if(clean == null) {
            return false;
        }
        String pkgName = clean.getPackageName();
        if(TextUtils.isEmpty(pkgName)) {
            return false;
        }
        GroupModel group = findGroup(pkgName);
        if(group != null) {
            group.removeChild(clean);
            if(group.isEmpty()) {
                return childs.remove(group);
            }
        }
        return false;
    }

    @Override
    public PackageModel getChildAt(int index) {
        return (PackageModel) super.getChildAt(index);
    }

    public void addGroup(PackageModel group) {
        super.addChild(group);
    }

    /**
     * Linear scan that returns the first group whose package matches; pkgName must not be null,
     * because equals is called on it.
     */
    public PackageModel findGroup(String pkgName) {
        int count = getChildCount();
        for (int i = 0; i < count; i ++) {
            PackageModel group = getChildAt(i);
            if (pkgName.equals(group.getPackageName())) {
                return group;
            }
        }
        return null;
    }
}
