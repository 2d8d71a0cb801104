/*
 * Adds spacing around rows of a WaResultAdapter list. Group titles and the finish row get no
 * inset; all other rows get space on the left, right and bottom.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp.ui;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

public class WaMainItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;

    public WaMainItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect,int itemPosition, RecyclerView view) {
        super.getItemOffsets(outRect,itemPosition, view);
        // A foreign adapter leaves type at -1, so its rows take the full spacing; for example, a
        // space of 16 gives insets of 16, 0, 16 and 16.
        int type = -1;
        RecyclerView.Adapter adapter = view.getAdapter();
        if(adapter instanceof WaResultAdapter){
            type = adapter.getItemViewType(itemPosition);
        }
        if(type == ItemType.FINISH || type == ItemType.GROUP_TITLE){
            outRect.set(0,0,0,0);
        }else{
            outRect.set(mSpace,0,mSpace,mSpace);
        }
    }

}
