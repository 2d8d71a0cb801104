/*
 * Tree node of the scan results: a CleanModel whose entries are other CleanModels, possibly groups
 * themselves. The size field is a running total updated on add and remove. The check state is not
 * stored but derived from the children, while setting it pushes the value down to every child.
 * clear delegates to each child, and the selection queries lock the child list while iterating.
 */
package com.miui.optimizecenter.model;

import android.content.Context;

import com.miui.cleaner.widget.StateCheckBox;
import com.miui.optimizecenter.selmevio.appdata.StateButton;
import com.miui.optimizecenter.widget.recyclerview.model.ExpandableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupModel extends CleanModel implements ExpandableItem {
    /**
     * Wrapped in a synchronized list, so single calls are atomic, but any iteration has to hold
     * the list's own lock.
     */
    protected List<CleanModel> childs = Collections.synchronizedList(new ArrayList());
    private String dateString;
    private String groupDesc;
    public boolean isExpand;

    public GroupModel() {
    }

    /**
     * Sets the child's parent and adds the child's current size. A size changed on the child later
     * is not reflected here until reCalculateSize runs.
     */
    public void addChild(CleanModel cleanModel) {
        this.childs.add(cleanModel);
        cleanModel.setParent(this);
        this.size += cleanModel.getSize();
    }

    public void addChildAt(CleanModel cleanModel, int index) {
        this.childs.add(index, cleanModel);
        cleanModel.setParent(this);
        this.size += cleanModel.getSize();
    }

    public void addChilds(List<CleanModel> list) {
        if (list != null) {
            for (CleanModel child : list) {
                addChild(child);
            }
        }
    }

    @Override
    public void clear(Context context) {
        synchronized (this.childs) {
            for (int i = 0; i < this.childs.size(); i++) {
                this.childs.get(i).clear(context);
            }
        }
    }

    public void clearChilds() {
        this.childs.clear();
        this.size = 0;
    }

    public CleanModel getChildAt(int index) {
        List<CleanModel> list = this.childs;
        if (list == null || index >= list.size()) {
            return null;
        }
        return this.childs.get(index);
    }

    /**
     * Example: with three children, two checked gives MIDDLE, three checked gives CHECKED and none
     * gives UNCHECK. A nested group counts as checked only when all of its own children are
     * checked.
     */
    public StateButton.CheckState getChildCheckState() {
        long selectCount = getSelectCount();
        List<CleanModel> list = this.childs;
        if (list == null || list.size() == 0 || selectCount == 0) {
            return StateButton.CheckState.UNCHECK;
        }
        return selectCount < getChildCount() ? StateButton.CheckState.MIDDLE : StateButton.CheckState.CHECKED;
    }

    public StateCheckBox.CheckState getChildCheckStateMiui12() {
        long selectCount = getSelectCount();
        List<CleanModel> list = this.childs;
        if (list == null || list.size() == 0 || selectCount == 0) {
            return StateCheckBox.CheckState.UNCHECKED;
        }
        return selectCount < getChildCount() ? StateCheckBox.CheckState.MIDDLE : StateCheckBox.CheckState.CHECKED;
    }

    public int getChildCount() {
        List<CleanModel> list = this.childs;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public List<CleanModel> getChilds() {
        return this.childs;
    }

    public String getDateString() {
        return this.dateString;
    }

    public String getGroupDesc() {
        return this.groupDesc;
    }

    public long getSelectCount() {
        synchronized (this.childs) {
            long count = 0;
            if (this.childs == null) {
                return 0;
            }
            for (CleanModel cleanModel : this.childs) {
                if (cleanModel.isChecked()) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Recurses into nested groups and adds only checked leaves. Example: checked leaf A of size
     * 10, unchecked leaf B of size 5, and subgroup S holding checked leaf C of size 7 give 17.
     */
    public long getSelectSize() {
        synchronized (this.childs) {
            long selectSize = 0;
            if (this.childs == null) {
                return 0;
            }
            for (CleanModel cleanModel : this.childs) {
                if (!(cleanModel instanceof GroupModel)) {
                    if (cleanModel.isChecked()) {
                        selectSize += cleanModel.getSize();
                    }
                } else {
                    selectSize += ((GroupModel) cleanModel).getSelectSize();
                }
            }
            return selectSize;
        }
    }

    @Override
    public boolean isAdviseDel() {
        // True only if every child advises deletion, so an empty group returns true.
        synchronized (this.childs) {
            for (CleanModel child : this.childs) {
                if (!child.isAdviseDel()) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public boolean isChecked() {
        // Ignores the inherited flag set by super.setIsChecked; the answer comes from the children
        // alone.
        return getChildCheckState() == StateButton.CheckState.CHECKED;
    }

    public boolean isEmpty() {
        List<CleanModel> list = this.childs;
        return list == null || list.size() == 0;
    }

    @Override
    public boolean isInvalid() {
        return getChildCount() == 0 || getSize() == 0;
    }

    /**
     * Sums direct children only. A nested group contributes its stored size, so that group's own
     * total has to be current first.
     */
    public void reCalculateSize() {
        long total = 0;
        synchronized (this.childs) {
            for (CleanModel child : this.childs) {
                total += child.getSize();
            }
        }
        setSize(total);
    }

    public boolean removeChild(CleanModel cleanModel) {
        return removeChild(cleanModel, false);
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    @Override
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    @Override
    public void setIsChecked(boolean checked) {
        super.setIsChecked(checked);
        synchronized (this.childs) {
            if (this.childs != null) {
                for (CleanModel cleanModel : this.childs) {
                    cleanModel.setIsChecked(checked);
                }
            }
        }
    }

    public void sortChild(Comparator comparator) {
        Collections.sort(this.childs, comparator);
    }

    /**
     * Re-parents every child of the source to this group. Both groups then list the same child
     * objects, while each child's parent now points here.
     */
    public GroupModel(GroupModel groupModel) {
        for (CleanModel child : groupModel.getChilds()) {
            addChild(child);
        }
    }

    /**
     * Subtracts the removed child's size, then walks up the ancestors, recomputing each one from
     * its children. Example: removing a child of size 4 from a group of size 10 leaves 6, and the
     * grandparent's total is rebuilt to include that 6. removeFromParent does not clear this
     * group's parent field, so the walk still reaches the former ancestors.
     */
    public boolean removeChild(CleanModel cleanModel, boolean removeIfEmpty) {
        boolean removed = this.childs.remove(cleanModel);
        if (removeIfEmpty && isEmpty()) {
            removeFromParent();
        }
        if (removed) {
            this.size -= cleanModel.getSize();
        }
        GroupModel parent = getParent();
        while (parent != null) {
            parent.reCalculateSize();
            parent = parent.getParent();
        }
        return removed;
    }
}
