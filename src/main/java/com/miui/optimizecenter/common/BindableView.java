/*
 * Lets a row view take an event handler and be bound to one data item.
 */
package com.miui.optimizecenter.common;

public interface BindableView<T> {
    void setEventHandler(EventHandler handler);
    void fillData(T t);
}
