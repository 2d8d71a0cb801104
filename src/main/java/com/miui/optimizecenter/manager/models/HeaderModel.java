package com.miui.optimizecenter.manager.models;

/**
 * The blank first row of the main scan list: it holds the room the size header takes (height)
 * and what TalkBack reads for it (description).
 */
public class HeaderModel extends BaseAppUselessModel {
    public int height;
    public String description;
}
