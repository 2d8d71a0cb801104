/*
 * A GroupModel for one package, with a selected flag that is independent of the check state
 * derived from its children.
 */
package com.miui.optimizecenter.model;

public class PackageModel extends GroupModel {
    public boolean selected = false;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Sets only the package name and display name; the group starts with no children and size 0.
     */
    public static PackageModel create(String packageName, String name) {
        PackageModel packageModel = new PackageModel();
        packageModel.setPackageName(packageName);
        packageModel.setName(name);
        return packageModel;
    }
}
