/*
 * Group node tagged with a list type; its sizes and check states come from its children through
 * AbsModel, and toString reports only the type.
 */
package com.miui.optimizecenter.manager.uselessmodel;

import com.miui.optimizecenter.event.NotifyListUpdateEvent;

public class CommonGroupModel extends AbsModel {
    private NotifyListUpdateEvent.ListType mType;

    public NotifyListUpdateEvent.ListType getType() {
        return mType;
    }

    public void setType(NotifyListUpdateEvent.ListType type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "CommonGroupModel [mType=" + mType + "]";
    }
}
