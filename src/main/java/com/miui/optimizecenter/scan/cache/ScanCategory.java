/*
 * A top-level group in the scan tree that carries its ScanType, a header string resource and an
 * int state, which starts at 0 and is set to 1 by the view model's updateCategory; it can also
 * sort its children by size.
 */
package com.miui.optimizecenter.scan.cache;

import com.miui.optimizecenter.model.GroupModel;
import com.miui.optimizecenter.cleanup.ScanType;

import java.util.Collections;

public class ScanCategory extends GroupModel {

    private int state = 0;
    private ScanType type;
    private int headerResId;

    public ScanCategory(ScanType type, int headerResId) {
        this.type = type;
        this.headerResId = headerResId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getHeaderResId() {
        return headerResId;
    }

    public ScanType getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public void sortChildren() {
        // Sorts the inherited child list in place, largest size first.
        Collections.sort(childs, new SizeComparator(this));
    }

}
