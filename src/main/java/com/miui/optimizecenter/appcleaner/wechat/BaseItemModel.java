/*
 * Base for list row models: it stores a layout id and an item type, and gives empty or zero
 * defaults for binding and for the two resource ids that subclasses override.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import android.content.Context;
import android.view.View;

public class BaseItemModel {

    private int layoutId;
    private int itemType;

    public static class ItemType {
        /**
         * 扫描中 头部
         */
        public static final int TYPE_SCANNING = 0;
    }

    /**
     * Does nothing by default, so a subclass that does not override it leaves the row's views as
     * inflated or recycled.
     */
    public void bindView(int position, View convertView, Context context) {
    }

    public int getPeResId() {
        return 0;
    }

    public int getPsResId() {
        return 0;
    }

    public int getItemType() {
        return itemType;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
