/*
 * Plain holder for one image's path, checked state and position.
 */
package com.miui.optimizecenter.similarimage.data;

public class EventDataImageState {
    public String path;
    public boolean checked;
    public int pos;
}
