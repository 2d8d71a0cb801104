/*
 * Lets a group row take an event handler, data with its group position, and expanded state.
 */
package com.miui.optimizecenter.common;

public interface BindableGroupView<T> {
    void setEventHandler(EventHandler handler);
    void fillData(T t, int groupPositionm);
    void setExpanded(boolean isExpanded);
}
