/*
 * Acts as the top-level APP_DATA node, whose children are AppDataModel groups, one per package
 * name. addChildForAppData finds or creates the group for a child's package, and
 * removeChildInAppData drops a group once its last child is gone, so empty groups do not linger.
 * The selected size is summed group by group so that partly selected groups still count.
 */
package com.miui.optimizecenter.selmevio.model;

import android.text.TextUtils;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.selmevio.SelmeVioScanType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.List;

public class AppDataModelManager extends SelmeVioModel {
    public AppDataModelManager(SelmeVioScanType scanType) {
        super(scanType);
    }

    /**
     * Each source group is rebuilt as a new AppDataModel, while the leaf entries inside are shared
     * with the source; every source child must be an AppDataModel.
     */
    public AppDataModelManager(AppDataModelManager model) {
        super(SelmeVioScanType.APP_DATA);
        //clone cache data
        List<BaseAppUselessModel> childs = model.getChilds();
        for (BaseAppUselessModel child : childs) {
            AppDataModel clone = new AppDataModel((AppDataModel) child);
            add(clone);
        }
    }

    /**
     * packageName must be non-null. This is a linear scan that returns the first group with an
     * equal package name, or null.
     */
    public AppDataModel findAppCacheModelByPackageName(String packageName) {
        List<BaseAppUselessModel> childs = getChilds();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            AppDataModel model = (AppDataModel) childs.get(i);
            if (packageName.equals(model.getPackageName())) {
                return model;
            }
        }
        return null;
    }
    @Override
    public AppDataModel get(int index) {
        return (AppDataModel) super.get(index);
    }
    public void addChildForAppData(BaseAppUselessModel child) {
        // Entries without a package name cannot be grouped, so they are dropped.
        if(TextUtils.isEmpty(child.getPackageName())) return;

        AppDataModel group = findAppCacheModelByPackageName(child.getPackageName());
        if (null == group) {
            group = AppDataModel.create(Application.getInstance(), child.getPackageName());
            add(group);
        }
        group.add(child);
    }
    @Override
    public long getSelectSize() {
        long size = 0;
        List<BaseAppUselessModel> childs = getChilds();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            AppDataModel group = (AppDataModel) childs.get(i);
            size += group.getSelectSize();
        }
        return size;
    }
    public void removeChildInAppData(BaseAppUselessModel child) {
        AppDataModel group = findAppCacheModelByPackageName(child.getPackageName());
        if (null != group) {
            group.remove(child);
            if (group.isEmpty()) {
                remove(group);
            }
        }
    }

}
