/*
 * Groups the entries of one app package under a single node whose checked state comes from its
 * children instead of being stored. Checking the group checks every child, and the group reads as
 * checked only when all children are. create names the group from its package name, with two fixed
 * keys mapped to resource titles.
 */
package com.miui.optimizecenter.selmevio.model;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.sdk.R;
import com.miui.optimizecenter.selmevio.SelmeVioScanType;
import com.miui.optimizecenter.selmevio.appdata.StateButton;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.util.AndroidUtils;

public class AppDataModel extends SelmeVioModel {
    public boolean isExpanded = false;

    public AppDataModel() {
        super(SelmeVioScanType.APP_DATA);
    }

    /**
     * The copy keeps name and package, and its child list holds the same child objects as the
     * source.
     */
    public AppDataModel(AppDataModel model) {
        super(model);
        setName(model.getName());
        setPackageName(model.getPackageName());
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * The value is passed to every child and nothing is stored on the group; with no children,
     * isChecked stays false.
     */
    @Override
    public void setIsChecked(boolean isCheck) {
        for (BaseAppUselessModel child : getChilds()) {
            child.setIsChecked(isCheck);
        }
    }

    //静态工厂方法
    public static AppDataModel create(Context context, String packageName) {
        AppDataModel model = new AppDataModel();
        model.setPackageName(packageName);
        if (TextUtils.equals(packageName, "pkg_system_cache")) {
            model.setName(context.getResources().getString(R.string.cache_title_system_cache));
        } else if (TextUtils.equals(packageName, "pkg_empty_folder")) {
            model.setName(context.getResources().getString(R.string.cache_title_empty_folder2));
        } else {
            model.setName(AndroidUtils.getAppName(context, packageName).toString());
        }
        return model;
    }

    /**
     * Example: 3 children with 1 checked gives MIDDLE, 3 checked gives CHECKED, and 0 children
     * gives UNCHECK.
     */
    public StateButton.State getChildCheckState() {
        if (getCount() == 0 || getSelectCount() == 0) {
            return StateButton.State.UNCHECK;
        } else if (getSelectCount() < getCount()) {
            return StateButton.State.MIDDLE;
        } else {
            return StateButton.State.CHECKED;
        }
    }

    @Override
    public boolean isChecked() {
        return getChildCheckState() == StateButton.State.CHECKED;
    }
}
