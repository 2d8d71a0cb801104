/*
 * Groups the app data models of one package under the app's name, and derives its checked state
 * from its children instead of keeping its own. The check state is UNCHECK, MIDDLE or CHECKED
 * depending on how many children are checked. isChecked is true only for CHECKED, and setIsChecked
 * pushes one value down to every child.
 */
package selmevio.model;

import com.miui.optimizecenter.selmevio.SelmeVioType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import ui.CheckState;

// 按包名分组
public class PackageUselessGroup extends UselessCategory {
    public PackageUselessGroup() {
        super(SelmeVioType.APP_DATA);
    }

    /**
     * The copy holds the same child model objects as group, in a new list.
     */
    public PackageUselessGroup(PackageUselessGroup group) {
        super(group);
        setName(group.getName());
        setPackageName(group.getPackageName());
    }

    public static PackageUselessGroup createForPackage(String pkgName, String name) {
        PackageUselessGroup group = new PackageUselessGroup();
        group.setPackageName(pkgName);
        group.setName(name);
        group.setExpand(true);
        return group;
    }

    /**
     * An empty group, or one with nothing checked, gives UNCHECK. With 2 of 3 children checked the
     * result is MIDDLE, and with 3 of 3 it is CHECKED.
     */
    public CheckState getChildCheckState() {
        if (getChildCount() == 0 || getCheckedCount() == 0) {
            return CheckState.UNCHECK;
        }
        return getCheckedCount() < getChildCount() ? CheckState.MIDDLE : CheckState.CHECKED;
    }

    /**
     * The child rows an expandable list shows under this group: none while it is collapsed.
     */
    public int getVisibleChildCount() {
        return this.expanded ? getChildCount() : 0;
    }

    @Override
    public boolean isAdviseDel() {
        for (BaseAppUselessModel uselessModel : this.children) {
            if (!uselessModel.isAdviseDel()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isChecked() {
        return getChildCheckState() == CheckState.CHECKED;
    }

    @Override
    public void setIsChecked(boolean checked) {
        for (BaseAppUselessModel uselessModel : this.children) {
            uselessModel.setIsChecked(checked);
        }
    }
}
