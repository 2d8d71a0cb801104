/*
 * Header row of the list, reported as type 0, holding total, free and rubbish byte counts in
 * public fields that the setters and setInfo overwrite.
 */
package com.miui.optimizecenter.selmevio.bean;

import row.DeepCleanRow;

import androidx.annotation.Keep;

@Keep
public class SelmeVioHeadBean extends DeepCleanRow {
    public boolean mReset;
    public long mTotal;
    public long mFree;
    public long mRubbishSize;
    public SelmeVioHeadBean() {
    }

    public SelmeVioHeadBean(long total, long free, long rubbishSize) {
        mTotal = total;
        mFree = free;
        mRubbishSize = rubbishSize;
    }

    @Override
    public int getType() {
        return 0;
    }

    public void setFree(long free) {
        mFree = free;
    }

    /**
     * Copies only the three sizes, so mReset keeps this instance's value; a null source leaves
     * everything unchanged.
     */
    public void setInfo(SelmeVioHeadBean headBean) {
        if (headBean == null) {
            return;
        }
        mTotal = headBean.mTotal;
        mFree = headBean.mFree;
        mRubbishSize = headBean.mRubbishSize;
    }

    public void setRubbishSize(long rubbishSize) {
        mRubbishSize = rubbishSize;
    }

    public void setTotal(long total) {
        mTotal = total;
    }
}
