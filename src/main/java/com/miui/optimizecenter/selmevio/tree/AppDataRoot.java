/*
 * Root of the app-data tree, holding one AppDataPackage per package name. Any item added here is
 * routed into the package node for its package name. Removing a leaf goes through its package, and
 * a package left empty is dropped. Size queries sum the per-package all-or-nothing figures, and
 * getSizeExcluding chooses, per package, between the advised size and the stricter size outside
 * Android/data.
 */
package com.miui.optimizecenter.selmevio.tree;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.selmevio.CleanType;

import java.util.List;
import java.util.Set;

public class AppDataRoot extends CleanGroup {
    public AppDataRoot(CleanType type) {
        super(type);
    }

    public AppDataRoot(AppDataRoot root) {
        // Each package is copied into a new node, but the leaf items stay shared. Children go
        // straight into the list, bypassing the overridden addChild that regroups by package name.
        // The stored size is not copied. The cast throws if the source holds a child that is not a
        // package.
        this(CleanType.APP_DATA);
        for (Object item : root.getChilds()) {
            children.add(new AppDataPackage((AppDataPackage) item));
        }
    }

    /**
     * A linear scan that returns the first match. addToPackage creates at most one node per name,
     * so at most one node matches. A null packageName throws a NullPointerException.
     */
    public AppDataPackage findPackage(String packageName) {
        List<CleanModel> children = getChilds();
        for (int i = 0; i < getChildCount(); i++) {
            AppDataPackage appDataPackage = (AppDataPackage) children.get(i);
            if (packageName.equals(appDataPackage.getPackageName())) {
                return appDataPackage;
            }
        }
        return null;
    }

    public void addToPackage(CleanModel child) {
        String packageName;
        String appName;
        // Items with a null or empty package name or app name are dropped without notice.
        if (child == null || (packageName = child.getPackageName()) == null || (appName = child.getAppName()) == null || packageName.isEmpty() || appName.isEmpty()) {
            return;
        }
        AppDataPackage pkg = findPackage(packageName);
        if (pkg == null) {
            // The first item of a package fixes the node's display name; later items with a
            // different app name leave it unchanged.
            pkg = AppDataPackage.create(packageName, appName);
            children.add(pkg);
        }
        pkg.addChild(child);
    }

    // Items are grouped under a package node instead of being added directly.
    @Override // com.miui.optimizecenter.selmevio.tree.CleanGroup
    public void addChild(CleanModel child) {
        addToPackage(child);
    }

    @Override // com.miui.optimizecenter.selmevio.tree.CleanGroup
    public void removeChild(CleanModel child) {
        // Package nodes are removed from the list. Any other item is treated as a leaf and removed
        // through its package. removeFromPackage calls back in here with the emptied package,
        // which takes the first branch.
        if (child instanceof AppDataPackage) {
            super.removeChild(child);
        } else {
            removeFromPackage(child);
        }
    }

    public void removeFromPackage(CleanModel child) {
        AppDataPackage pkg = findPackage(child.getPackageName());
        if (pkg != null) {
            pkg.removeChild(child);
            if (pkg.isEmpty()) {
                removeChild(pkg);
            }
        }
    }

    /**
     * A package with any child not advised for deletion adds 0.
     */
    public long getAdviseDelSize() {
        long size = 0;
        for (CleanModel cleanModel : getChilds()) {
            if (cleanModel instanceof AppDataPackage) {
                size += ((AppDataPackage) cleanModel).getAdviseDelSize();
            }
        }
        return size;
    }

    @Override // com.miui.optimizecenter.selmevio.tree.CleanGroup
    public long getSelectSize() {
        long size = 0;
        List<CleanModel> items = getChilds();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            AppDataPackage pkg = (AppDataPackage) items.get(i);
            size += pkg.getSelectSize();
        }
        return size;
    }

    // Packages contained in either set only count their files outside Android/data.
    public long getSizeExcluding(Set<String> ignoreSet1, Set<String> ignoreSet2) {
        long size = 0;
        for (CleanModel cleanModel : getChilds()) {
            String packageName = cleanModel.getPackageName();
            if (cleanModel instanceof AppDataPackage) {
                // For example, package A (advised 50, safe 20) and package B (advised 30), with A
                // in ignoreSet1, give 20 + 30 = 50.
                size += !ignoreSet1.contains(packageName) && !ignoreSet2.contains(packageName)
                        ? ((AppDataPackage) cleanModel).getAdviseDelSize()
                        : ((AppDataPackage) cleanModel).getSafeDelSize();
            }
        }
        return size;
    }

    @Override // com.miui.optimizecenter.selmevio.tree.CleanGroup
    public AppDataPackage getChild(int position) {
        // The cast only narrows the type; a position past the end still returns null.
        return (AppDataPackage) super.getChild(position);
    }
}
