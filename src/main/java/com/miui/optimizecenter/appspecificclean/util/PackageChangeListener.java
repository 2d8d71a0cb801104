/*
 * Callback that receives the name of a package when it changes.
 */
package com.miui.optimizecenter.appspecificclean.util;

public interface PackageChangeListener {
    void onPackageChanged(String packageName);
}
