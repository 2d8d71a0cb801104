/*
 * Top node whose removal and size differ from AbsModel. removeChild only drops the child, with no
 * detaching, cascade or recompute. getSize sums the children's getSize instead of returning its
 * own stored size.
 */
package com.miui.optimizecenter.manager.uselessmodel;

import java.util.List;

public class RootModel extends AbsModel {

    public RootModel() {

    }

    @Override
    protected void removeChild(AbsModel p) {
        List<? extends AbsModel> listModels = this.getChildren();
        if (listModels != null) {
            listModels.remove(p);
        }
    }

    @Override
    public long getSize() {
        long size = 0;
        List<? extends AbsModel> listModels = this.getChildren();
        if (listModels != null) {
            for (AbsModel t : listModels) {
                size += t.getSize();
            }
        }
        return size;
    }
}
