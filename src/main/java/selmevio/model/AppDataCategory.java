/*
 * Groups app data models into one PackageUselessGroup per package name, and keeps only such groups
 * as its direct children. addChild and removeChild route single models through addModel and
 * removeModel. Those methods find the group by package, create it on first use and drop it once it
 * is empty. Removing a group itself goes straight to the list, and selected sizes are summed over
 * the groups.
 */
package selmevio.model;

import android.text.TextUtils;

import com.miui.optimizecenter.selmevio.SelmeVioType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.List;

// 应用数据分组
public class AppDataCategory extends UselessCategory {
    public AppDataCategory(SelmeVioType category) {
        super(category);
    }

    /**
     * Builds a new PackageUselessGroup for each group of the source. The group lists are separate,
     * but the models inside them are the same objects.
     */
    public AppDataCategory(AppDataCategory category) {
        super(SelmeVioType.APP_DATA);
        for (BaseAppUselessModel child : (List<BaseAppUselessModel>) category.getChilds()) {
            this.children.add(new PackageUselessGroup((PackageUselessGroup) child));
        }
    }

    @Override
    public void addChild(BaseAppUselessModel model) {
        addModel(model);
    }

    /**
     * Sums each group's own selected size. For a group holding a checked 10-byte model and an
     * unchecked 5-byte one, 10 is added.
     */
    @Override
    public long getSelectSize() {
        long sz = 0L;
        List<PackageUselessGroup> childs = getChilds();
        int cnt = getChildCount();
        for (int i = 0; i < cnt; i++) {
            sz += childs.get(i).getSelectSize();
        }
        return sz;
    }

    @Override
    public boolean removeChild(BaseAppUselessModel model) {
        if (model instanceof PackageUselessGroup) {
            return super.removeChild(model);
        } else {
            return removeModel(model);
        }
    }

    /**
     * Null models, and models with an empty package or app name, are dropped without notice. The
     * first model seen for a package names the new group, which starts expanded. Later models of
     * that package join the group whatever their app name.
     */
    public void addModel(BaseAppUselessModel model) {
        if (model == null) {
            return;
        }

        String pkgName = model.getPackageName();
        String appName = model.getAppName();
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(appName)) {
            return;
        }

        UselessCategory category = findChildByPackage(pkgName);
        if (category == null) {
            category = PackageUselessGroup.createForPackage(pkgName, appName);
            this.children.add(category);
        }
        category.addChild(model);
    }

    /**
     * Linear scan that returns null when no group matches. pkgName must not be null, since equals
     * is called on it.
     */
    public PackageUselessGroup findChildByPackage(String pkgName) {
        List<PackageUselessGroup> childs = getChilds();
        int cnt = getChildCount();
        for (int i = 0; i < cnt; i++) {
            PackageUselessGroup child = childs.get(i);
            if (pkgName.equals(child.getPackageName())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public PackageUselessGroup getChild(int position) {
        return (PackageUselessGroup) super.getChild(position);
    }

    public boolean removeModel(BaseAppUselessModel appUselessModel) {
        UselessCategory category = findChildByPackage(appUselessModel.getPackageName());
        if (category != null) {
            // An emptied group is removed as well. The removeChild call below receives a
            // PackageUselessGroup, so it goes to the plain list removal rather than back into this
            // method.
            boolean removed = category.removeChild(appUselessModel);
            if (category.isEmpty()) {
                removeChild(category);
            }
            return removed;
        }
        return false;
    }
}
