/*
 * Group node in the tree of cleanable items: it is itself a BaseAppUselessModel whose children,
 * leaves or nested groups, live in a CopyOnWriteArrayList. addChild links each child back through
 * setParent and adds its size; removeChild subtracts that size and asks every ancestor to add up
 * its children again. Check state is derived from the children rather than stored: isChecked,
 * getChildCheckState and getSelectSize read them, and setIsChecked pushes the flag down to every
 * child. clear forwards to each child's clear, so the files are deleted in the leaves.
 */
package com.miui.optimizecenter.manager.models;

import android.content.Context;

import androidx.annotation.Keep;

import com.miui.cleaner.widget.StateCheckBox;
import com.miui.optimizecenter.common.ExpandableGroup;

import adapter.GroupItem;
import ui.CheckState;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class BaseGroupModel extends BaseAppUselessModel implements GroupItem, ExpandableGroup {
    /**
     * CopyOnWriteArrayList lets the loops here iterate over a snapshot while other code adds or
     * removes children.
     */
    protected List<BaseAppUselessModel> childs;
    private String dateString;
    public boolean isExpand;
    private String groupDesc;

    public BaseGroupModel() {
        this.childs = new CopyOnWriteArrayList();
    }

    /**
     * With recursive true, a group left empty also detaches itself from its parent. The size is
     * reduced only when the child was actually present. Then each ancestor recomputes its size
     * from its direct children. For example, removing a 30-byte child from a 100-byte group that
     * is the only child of its parent leaves both at 70.
     */
    public boolean removeChild(BaseAppUselessModel child, boolean recursive) {
        boolean result = this.childs.remove(child);
        if (recursive && isEmpty()) {
            removeFromParent();
        }
        if (result) {
            this.size -= child.getSize();
        }
        BaseGroupModel parent = getParent();
        while (parent != null) {
            parent.reCalculateSize();
            parent = parent.getParent();
        }
        return result;
    }

    /**
     * The new group takes the same child objects, and addChild points each child's parent at the
     * new group.
     */
    public BaseGroupModel(BaseGroupModel groupModel) {
        this();
        List<BaseAppUselessModel> copyChes = groupModel.getChilds();
        for (BaseAppUselessModel baseAppUselessModel : copyChes) {
            addChild(baseAppUselessModel);
        }
    }

    public boolean removeChild(BaseAppUselessModel child) {
        return removeChild(child, false);
    }

    public void addChild(BaseAppUselessModel child) {
        this.childs.add(child);
        child.setParent(this);
        this.size += child.getSize();
    }

    /**
     * index follows List.add(int, E): 0 inserts first, size() appends, and anything else throws
     * IndexOutOfBoundsException.
     */
    public void addChildAt(BaseAppUselessModel child, int index) {
        this.childs.add(index, child);
        child.setParent(this);
        this.size += child.getSize();
    }

    public void addChilds(List<BaseAppUselessModel> childs) {
        if (childs != null) {
            for (BaseAppUselessModel child : childs) {
                addChild(child);
            }
        }
    }

    /**
     * Each child clears its own files; nested groups recurse through this same override.
     */
    public void clear(Context context) {
        for (int i = 0; i < this.childs.size(); i++) {
            BaseAppUselessModel model = this.childs.get(i);
            model.clear(context);
        }
    }

    /**
     * Drops the children and zeroes the size without resetting the children's parent links.
     */
    public void clearChilds() {
        this.childs.clear();
        this.size = 0L;
    }

    /**
     * Returns null for an index at or past the end; a negative index reaches get and throws.
     */
    public BaseAppUselessModel getChildAt(int groupPosition) {
        if (this.childs != null && groupPosition < this.childs.size()) {
            return this.childs.get(groupPosition);
        }
        return null;
    }

    /**
     * UNCHECK when there are no children or none are checked, MIDDLE when some but not all are,
     * CHECKED when all are; for example, 2 of 3 checked gives MIDDLE. A nested group counts as
     * checked only when all of its own children are.
     */
    public CheckState getChildCheckState() {
        long selectCount = getSelectCount();
        if (this.childs == null || this.childs.size() == 0 || selectCount == 0) {
            return CheckState.UNCHECK;
        } else if (selectCount < getChildCount()) {
            return CheckState.MIDDLE;
        } else {
            return CheckState.CHECKED;
        }
    }

    /**
     * Same rule as getChildCheckState, mapped to the StateCheckBox widget's states.
     */
    public StateCheckBox.CheckState getChildCheckStateMiui12() {
        long selectCount = getSelectCount();
        if (this.childs == null || this.childs.size() == 0 || selectCount == 0) {
            return StateCheckBox.CheckState.UNCHECKED;
        } else if (selectCount < getChildCount()) {
            return StateCheckBox.CheckState.MIDDLE;
        } else {
            return StateCheckBox.CheckState.CHECKED;
        }
    }

    public int getChildCount() {
        if (this.childs == null) {
            return 0;
        }
        return this.childs.size();
    }

    public List<BaseAppUselessModel> getChilds() {
        return this.childs;
    }

    public String getDateString() {
        return this.dateString;
    }

    public String getGroupDesc() {
        return this.groupDesc;
    }

    public long getSelectCount() {
        long result = 0;
        if (this.childs != null) {
            for (BaseAppUselessModel child : this.childs) {
                if (child.isChecked()) {
                    result += 1;
                }
            }
        }
        return result;
    }

    /**
     * Nested groups contribute their own selected size, and leaves contribute their full size only
     * when checked. For example, a checked 40-byte leaf plus a subgroup holding one checked
     * 10-byte leaf gives 50.
     */
    public long getSelectSize() {
        long result = 0;
        if (this.childs != null) {
            for (BaseAppUselessModel child : this.childs) {
                if (child instanceof BaseGroupModel) {
                    result += ((BaseGroupModel) child).getSelectSize();
                } else if (child.isChecked()) {
                    result += child.getSize();
                }
            }
        }
        return result;
    }

    /**
     * True only when every child is advised for deletion; an empty group returns true.
     */
    public boolean isAdviseDel() {
        for (BaseAppUselessModel model : this.childs) {
            if (!model.isAdviseDel()) {
                return false;
            }
        }

        return true;
    }

    public boolean isChecked() {
        return getChildCheckState() == CheckState.CHECKED;
    }

    public boolean isEmpty() {
        return this.childs == null || this.childs.size() == 0;
    }

    /**
     * Invalid when the group has no children or its stored size is zero, unlike the leaf rule,
     * which is based on file paths.
     */
    public boolean isInvalid() {
        return getChildCount() == 0 || getSize() == 0;
    }

    /**
     * Adds up only the direct children's stored sizes, so nested groups must be up to date first.
     */
    public void reCalculateSize() {
        long totalSize = 0;

        for (BaseAppUselessModel child : this.childs) {
            totalSize += child.getSize();
        }
        setSize(totalSize);
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public void setGroupDesc(String desc) {
        this.groupDesc = desc;
    }

    /**
     * Sets the group's own flag, then every child's, recursing into nested groups through their
     * override.
     */
    public void setIsChecked(boolean isChecked) {
        super.setIsChecked(isChecked);
        if (this.childs != null) {
            for (BaseAppUselessModel model : this.childs) {
                model.setIsChecked(isChecked);
            }
        }
    }

    public void sortChild(Comparator comparator) {
        Collections.sort(this.childs, comparator);
    }

}
