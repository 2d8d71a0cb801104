package com.miui.optimizecenter.appspecificclean.data;

/**
 * Selected bytes of the summary: in all and per section (apps to uninstall, apps to reset, app
 * data), each split into what was checked by default and what the user added.
 */
public class SelectSummary {
    private final long[] sizes;

    public SelectSummary(long total, long defaultTotal, long otherTotal, long appTotal, long appDefault, long appOther,
                         long systemAppTotal, long systemAppDefault, long systemAppOther, long groupTotal, long groupDefault, long groupOther) {
        this.sizes = new long[]{total, defaultTotal, otherTotal, appTotal, appDefault, appOther,
                systemAppTotal, systemAppDefault, systemAppOther, groupTotal, groupDefault, groupOther};
    }

    public long getSelectedSize() {
        return sizes[0];
    }

    /** The twelve sizes in the constructor's order. */
    public long[] getSizes() {
        return sizes.clone();
    }
}
