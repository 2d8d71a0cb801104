/*
 * Base node for a list of cleanable models of one type. It holds the child models, an expanded
 * flag and a saved size, and works out counts and sizes from the children each time they are asked
 * for. It serves several list and tree interfaces by forwarding to the same child list. create
 * picks the concrete class, so app data always gets an AppDataCategory. Copies made through create
 * or the copy constructor hold new lists with the same child objects.
 */
package selmevio.model;

import com.miui.optimizecenter.common.TreeGroup;
import com.miui.optimizecenter.common.ExpandableGroup;
import com.miui.optimizecenter.selmevio.SelmeVioType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import scanresult.ExpandableItem;
import adapter.GroupItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UselessCategory extends BaseAppUselessModel implements ExpandableItem, ExpandableGroup, TreeGroup, GroupItem {
    protected List<BaseAppUselessModel> children;
    public boolean expanded;
    private SelmeVioType category;

    public long savedSize;

    public UselessCategory(SelmeVioType category) {
        this.children = new ArrayList();
        this.category = category;
    }

    /**
     * Copies through addChild, so a subclass override of addChild decides how copied models are
     * stored. savedSize is carried over.
     */
    public UselessCategory(UselessCategory group) {
        this.children = new ArrayList();
        this.category = group.getCategory();
        for (BaseAppUselessModel appUselessModel : (List<BaseAppUselessModel>) group.getChilds()) {
            addChild(appUselessModel);
        }
        setSavedSize(group.getSavedSize());
    }

    /**
     * For APP_DATA, an AppDataCategory source is copied, and any other source is dropped in favour
     * of an empty AppDataCategory. For other types, a non-null source is copied and null gives an
     * empty category.
     */
    public static UselessCategory create(SelmeVioType fileType, UselessCategory category) {
        switch (fileType) {
            case APP_DATA:
                if (category instanceof AppDataCategory) {
                    return new AppDataCategory((AppDataCategory) category);
                }
                return new AppDataCategory(fileType);
            default:
                if (category != null) {
                    return new UselessCategory(category);
                }
                return new UselessCategory(fileType);
        }
    }

    public void addChild(BaseAppUselessModel model) {
        this.children.add(model);
    }

    public BaseAppUselessModel getChild(int position) {
        // A position past the end returns null, while a negative position throws from the list.
        return position < this.children.size() ? this.children.get(position) : null;
    }

    @Override
    public Object getKey() {
        return this.category;
    }

    @Override
    public BaseAppUselessModel getChildAt(int position) {
        return getChild(position);
    }

    @Override
    public long getSelectCount() {
        return getCheckedCount();
    }

    public int getChildCount() {
        return this.children.size();
    }

    public SelmeVioType getCategory() {
        return this.category;
    }

    public long getSavedSize() {
        return this.savedSize;
    }

    /**
     * Counts checked children. With children of size 4 (checked) and 6 (unchecked), this gives 1,
     * getSelectSize gives 4 and getSize gives 10.
     */
    public int getCheckedCount() {
        int cnt = 0;
        for (BaseAppUselessModel child : this.children) {
            if (child.isChecked()) {
                cnt++;
            }
        }
        return cnt;
    }

    @Override
    public List getChilds() {
        return this.children;
    }

    public long getSelectSize() {
        long sz = 0;
        for (BaseAppUselessModel child : this.children) {
            if (child.isChecked()) {
                sz += child.getSize();
            }
        }
        return sz;
    }

    @Override
    public long getSize() {
        long sz = 0;
        for (BaseAppUselessModel child : this.children) {
            sz += child.getSize();
        }
        return sz;
    }

    /**
     * Uses List.remove(Object), so only the first child equal to model is removed.
     */
    public boolean removeChild(BaseAppUselessModel model) {
        return this.children.remove(model);
    }

    public void setSavedSize(long size) {
        this.savedSize = size;
    }

    public boolean isEmpty() {
        return this.children.isEmpty();
    }

    public void setExpand(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Sorts the live child list in place, so every holder of getChilds sees the new order.
     */
    public void sortChild(Comparator comparator) {
        Collections.sort(this.children, comparator);
    }
}
