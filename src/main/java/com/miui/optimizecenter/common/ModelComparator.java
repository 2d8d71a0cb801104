/*
 * Orders scan-result models either by name, using natural string order, or by size with the
 * largest first.
 */
package com.miui.optimizecenter.common;

import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;

import java.util.Comparator;

public class ModelComparator implements Comparator<AbsUselessModel> {
    public static final int SORT_TYPE_SIZE = 1;
    public static final int SORT_TYPE_NAME = 2;
    /**
     * Any value other than 2, including SORT_TYPE_SIZE, sorts by size.
     */
    private int mSortType = 1;
    private StringNaturalOrderComparator mStringComparator = new StringNaturalOrderComparator();

    public ModelComparator() {
        mSortType = 1;
    }

    public ModelComparator(int type) {
        mSortType = type;
    }

    public int compare(AbsUselessModel model1, AbsUselessModel model2) {
        if (mSortType == 2) {
            return mStringComparator.compare(model1.getName(), model2.getName());
        } else {
            // Sizes are compared directly to avoid subtraction overflow; sizes 500 and 200 give
            // -1, so 500 sorts first, and equal sizes give 0.
            return model1.getSize() > model2.getSize() ? -1 : model1.getSize() < model2.getSize() ? 1 : 0;
        }
    }
}
