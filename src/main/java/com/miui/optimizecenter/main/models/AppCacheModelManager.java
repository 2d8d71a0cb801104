/*
 * Groups cache scan results under one AppCacheModel per package, which gives the cache category a
 * two-level tree: this manager, its per-package models, and their items. addAppCacheModels finds
 * the package's model by a linear search, or creates and attaches one the first time that package
 * is seen. The inherited single-item addChild throws, so items cannot be placed directly at the
 * top level.
 */
package com.miui.optimizecenter.main.models;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.sdk.R;
import com.miui.optimizecenter.main.ScanType;
import com.miui.optimizecenter.manager.models.AppCacheModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public class AppCacheModelManager extends NormalScanBaseGroupModel {

    public AppCacheModelManager() {
        super(ScanType.CACHE, R.string.hints_cache_header_left);
    }

    /**
     * An item with a null or empty package name is not added; a stack trace is printed instead.
     * Two items from the same package end up in one shared AppCacheModel.
     */
    public void addAppCacheModels(Context context, BaseAppUselessModel item) {
        if (item == null) {
            return;
        }
        String pkgName = item.getPackageName();
        if (!TextUtils.isEmpty(pkgName)) {
            AppCacheModel baseGroupModel = findAppCacheModelByPackageName(pkgName);
            if (baseGroupModel == null) {
                baseGroupModel = AppCacheModel.create(context, pkgName);
                addChild(baseGroupModel);
            }
            baseGroupModel.addChild(item);
        } else {
            new Exception().printStackTrace();
        }

    }

    @Override
    public void addChild(BaseAppUselessModel child) {
        throw new IllegalArgumentException("do not call this method in " + getClass().getName());
    }

    public void addChild(AppCacheModel child) {
        super.addChild(child);
    }

    @Override
    public AppCacheModel getChildAt(int childIndex) {
        return (AppCacheModel) super.getChildAt(childIndex);
    }

    public AppCacheModel findAppCacheModelByPackageName(String pkgName) {
        BaseAppUselessModel child;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (pkgName.equals(child.getPackageName())) {
                return (AppCacheModel) child;
            }
        }
        return null;
    }
}
