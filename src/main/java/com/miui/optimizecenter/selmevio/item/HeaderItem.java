/*
 * Carries the free, total and rubbish storage figures and pushes them into a SelmeVioHeaderView on
 * bind; other view types are ignored.
 */
package com.miui.optimizecenter.selmevio.item;

import android.view.View;

import com.miui.alterel.R;
import com.miui.optimizecenter.selmevio.view.SelmeVioHeaderView;

public class HeaderItem extends BaseItem {

    /**
     * The header's total size, kept separate from the inherited total size.
     */
    private long totalSize2 = 0;

    private long freeSize = 0;

    private long rubbishSize = 0;

    private boolean hidden = false;

    private boolean resetPending = false;

    public HeaderItem(){
        super(R.layout.item_selmevio_header_view);
    }

    public void setHidden(boolean hidden){
        this.hidden = hidden;
    }

    public void setFreeSize(long freeSize) {
        this.freeSize = freeSize;
    }

    public void setRubbishSize(long rubbishSize) {
        this.rubbishSize = rubbishSize;
    }

    public void setTotal(long totalSize){
        totalSize2 = totalSize;
    }

    @Override
    public void bindView(View view) {
        if (view instanceof SelmeVioHeaderView){
            SelmeVioHeaderView header = (SelmeVioHeaderView) view;
            // A pending reset uses up one bind: it refreshes only the total size view, clears the
            // flag and skips pushing the figures. The next bind pushes them again and calls
            // refresh.
            if (resetPending){
                header.refreshTotalSizeView();
                resetPending = false;
                return;
            }

            header.setFree(freeSize);
            header.setTotal(totalSize2);
            header.setRubbishSize(rubbishSize);
            header.refresh();
        }

    }


    public void setResetPending(boolean resetPending) {
        this.resetPending = resetPending;
    }

}
