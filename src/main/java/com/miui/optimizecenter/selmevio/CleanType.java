/*
 * Lists the clean categories, each holding an ItemInfo made from a fixed type number when the enum
 * loads. Declaration order differs from those numbers: VIDEO has ordinal 1 but type 4.
 */
package com.miui.optimizecenter.selmevio;

import com.miui.optimizecenter.selmevio.item.ItemInfo;

public enum CleanType {
    IMAGE(ItemInfo.forType(0)),
    VIDEO(ItemInfo.forType(4)),
    APK(ItemInfo.forType(5)),
    INSTALLED_APP(ItemInfo.forType(1)),
    LARGE_FILE(ItemInfo.forType(2)),
    APP_DATA(ItemInfo.forType(3)),
    WECHAT(ItemInfo.forType(6)),
    WECHAT_CHAT(ItemInfo.forType(7)),
    QQ(ItemInfo.forType(8)),
    APP_RESET(ItemInfo.forType(9));
    private ItemInfo label;
    CleanType(ItemInfo label) {
        this.label = label;
    }
    public ItemInfo getLabel() {
        return label;
    }
}
