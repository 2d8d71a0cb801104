/*
 * Event carrying a group position, the list type it belongs to and an expand flag; create fills
 * all three fields, since the constructor is private and there are no setters.
 */
package com.miui.optimizecenter.event;

public class NotifyExpandListCommonGroupEvent {
    private boolean mIsExpand;
    private NotifyListUpdateEvent.ListType mType;
    private int mGroupPos;

    private NotifyExpandListCommonGroupEvent() {
    }

    /**
     * Argument order is position, type, flag, unlike the field order; type may be null because
     * nothing checks it.
     */
    public static NotifyExpandListCommonGroupEvent create(int groupPos,
                                                          NotifyListUpdateEvent.ListType type, boolean isExpand) {
        NotifyExpandListCommonGroupEvent res = new NotifyExpandListCommonGroupEvent();
        res.mIsExpand = isExpand;
        res.mType = type;
        res.mGroupPos = groupPos;
        return res;
    }

    public int getGroupPos() {
        return mGroupPos;
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    public NotifyListUpdateEvent.ListType getType() {
        return mType;
    }
}
