package com.miui.optimizecenter.widget.recyclerview.model;

import items.ListItem;

/**
 * The row of a group's own data in the flat list of an expandable adapter; the group's children
 * follow it as plain entries. It is a list header, so a sticky layout manager pins it.
 */
public class ChildItem<T> implements ListItem {
    private final T data;

    public ChildItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
