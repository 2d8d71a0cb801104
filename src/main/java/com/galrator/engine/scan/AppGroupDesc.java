/*
 * Plain mutable holder with public fields for a group's title, description, photo flag, id and
 * type.
 */
package com.galrator.engine.scan;

public class AppGroupDesc {
    public String mTitle;
    public String mDesc;
    public boolean mShowPhoto;
    public int mGroupId;
    public int mType;
}
