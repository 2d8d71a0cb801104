/*
 * Holds one white-list group header: its category, display title and checked flag. The adapter's
 * header binds read it, and refreshItem uses its type to find matching child rows.
 */
package com.miui.optimizecenter.whitelist;

import com.miui.optimizecenter.selmevio.appdata.StateButton;
import com.miui.optimizecenter.widget.recyclerview.model.ExpandableItem;

public class WhiteListItem implements ExpandableItem {
    private WhiteListType type;
    private CharSequence title;
    private StateButton.CheckState stateListener;
    private boolean checked;

    public void setStateListener(StateButton.CheckState stateListener) {
        this.stateListener = stateListener;
    }

    public WhiteListType getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public String toString() {
        return "WhiteListType mWhiteListType = " + type + " mDirPath =  mIsChecked = " + checked;
    }

    public void setType(WhiteListType type) {
        this.type = type;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Left empty, so expanding or collapsing a header changes nothing stored here.
     */
    @Override
    public void setExpand(boolean expand) {

    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

}
