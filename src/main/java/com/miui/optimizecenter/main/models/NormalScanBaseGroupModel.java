/*
 * Holds one category of scan results, tagged with the ScanType used to look it up and a string
 * resource id for its header, which can be replaced after construction.
 */
package com.miui.optimizecenter.main.models;

import com.miui.optimizecenter.main.ScanType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import java.util.Collections;
import java.util.Comparator;

public class NormalScanBaseGroupModel extends BaseGroupModel {

    private ScanType normalScanType;
    private int nameResId;

    public NormalScanBaseGroupModel(final ScanType normalScanType, final int nameResId) {
        this.normalScanType = normalScanType;
        this.nameResId = nameResId;
    }

    public ScanType getNormalScanType() {
        return normalScanType;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    /**
     * Sorts the children in place by size, smallest first. Equal sizes compare as 0, and because
     * Collections.sort is stable they keep their insertion order.
     */
    public void sort(){
        Collections.sort(childs, new Comparator<BaseAppUselessModel>() {
            @Override
            public int compare(BaseAppUselessModel lhs, BaseAppUselessModel rhs) {
                long t = lhs.getSize() - rhs.getSize();
                if (t < 0) {
                    return -1;
                }
                if (t == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }
}
