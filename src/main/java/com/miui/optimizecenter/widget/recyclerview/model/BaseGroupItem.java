package com.miui.optimizecenter.widget.recyclerview.model;

import java.util.List;

/**
 * One group of an expandable list: its own data, its children and whether they are shown.
 */
public class BaseGroupItem<G, C> {
    private final G groupData;
    private final List<C> children;
    private boolean expanded;
    private final ChildItem<G> listItem;

    public BaseGroupItem(G groupData, List<C> children, boolean expanded) {
        this.groupData = groupData;
        this.children = children;
        this.expanded = expanded;
        this.listItem = new ChildItem<>(groupData);
    }

    /** The group's own row in the adapter's flat list. */
    public ChildItem<G> getListItem() {
        return listItem;
    }

    public G getGroupData() {
        return groupData;
    }

    public List<C> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
