/*
 * Event naming which SelmeVioType view to show, plus optional text content; three create overloads
 * build it, and the no-argument one picks TAB_DEFUALT.
 */
package com.miui.optimizecenter.event;

public class ViewSelmeVioEvent {
    private SelmeVioType mType;
    private CharSequence mContent;

    private ViewSelmeVioEvent() {
    }

    public enum SelmeVioType {
        TAB_CACHE,
        TAB_APP,
        TAB_LARGE,
        TAB_APK,
        TAB_SIMILAR,
        TAB_VIDEO,
        TAB_ALL,
        TAB_DEFUALT,
        TAB_LOWMEM_NOMAL_ITEM,
    }

    /**
     * Sets TAB_DEFUALT explicitly so getShowType does not return null on this path; content stays
     * null.
     */
    public static ViewSelmeVioEvent create() {
        ViewSelmeVioEvent res = new ViewSelmeVioEvent();
        res.mType = SelmeVioType.TAB_DEFUALT;
        return res;
    }

    /**
     * Content stays null here, so readers of getContent must handle null.
     */
    public static ViewSelmeVioEvent create(SelmeVioType type) {
        ViewSelmeVioEvent res = new ViewSelmeVioEvent();
        res.mType = type;
        return res;
    }

    public static ViewSelmeVioEvent create(SelmeVioType type, CharSequence content) {
        ViewSelmeVioEvent res = new ViewSelmeVioEvent();
        res.mType = type;
        res.mContent = content;
        return res;
    }

    public SelmeVioType getShowType() {
        return mType;
    }

    public CharSequence getContent() {
        return mContent;
    }
}
