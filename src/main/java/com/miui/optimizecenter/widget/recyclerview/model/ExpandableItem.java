package com.miui.optimizecenter.widget.recyclerview.model;

/**
 * A group row model of an expandable list; the list tells it when it is expanded or collapsed.
 */
public interface ExpandableItem {
    void setExpand(boolean expand);
}
