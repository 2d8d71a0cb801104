/*
 * Holds one list row: its data, the BaseGroupItem that renders it, and whether it is expanded. All
 * three are fixed in the constructor and only read afterwards.
 */
package com.miui.optimizecenter.selmevio.tree;

import com.miui.optimizecenter.widget.recyclerview.item.BaseGroupItem;

public class ListItem {
    private boolean expanded;
    private BaseGroupItem holderType;
    private Object data;

    public ListItem(Object data, BaseGroupItem holderType, boolean expanded) {
        this.data = data;
        this.holderType = holderType;
        this.expanded = expanded;
    }

    public Object getData() {
        return data;
    }
    public BaseGroupItem getHolderType() {
        return holderType;
    }
    public boolean isExpanded() {
        return expanded;
    }
}
