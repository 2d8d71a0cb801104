/*
 * Group of items belonging to one app package. Factory.create sets the package name and stores the
 * app name as the group's name (through setName, not setAppName). It leaves the children and size
 * empty for later addChild calls.
 */
package com.miui.optimizecenter.manager.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PackageGroupModel extends BaseGroupModel {
    public static final Factory Companion = new Factory(null);
    public boolean allSelected;

    public final void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public static final class Factory {
        private Factory() {
        }

        public final PackageGroupModel create(String packageName, String appName) {
            PackageGroupModel packageGroupModel = new PackageGroupModel();
            packageGroupModel.setPackageName(packageName);
            packageGroupModel.setName(appName);
            return packageGroupModel;
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
