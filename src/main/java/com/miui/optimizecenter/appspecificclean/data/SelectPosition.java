package com.miui.optimizecenter.appspecificclean.data;

/**
 * A selected row of the summary list, with the title row above it when the row is the last of its
 * section (then both go together).
 */
public class SelectPosition {
    private int position;
    private int titlePosition;
    private boolean removeTitle;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTitlePosition() {
        return titlePosition;
    }

    public void setTitlePosition(int titlePosition) {
        this.titlePosition = titlePosition;
    }

    public boolean isRemoveTitle() {
        return removeTitle;
    }

    public void setRemoveTitle(boolean removeTitle) {
        this.removeTitle = removeTitle;
    }
}
