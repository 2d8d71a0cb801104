/*
 * Pads every item view equally on all four sides as RecyclerView lays it out, using one size fixed
 * at construction and leaving the item offsets themselves untouched.
 */
package com.miui.optimizecenter.appcleaner.selmevio;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupCleanItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Stays 0 when the no-argument constructor is used, so items are then drawn with their padding
     * cleared.
     */
    private int mPaddingSize = 0;
    public GroupCleanItemDecoration(){

    }

    public GroupCleanItemDecoration(int padding){
        mPaddingSize = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(view != null){
            // Start and end follow layout direction, so right-to-left layouts get the same
            // padding.
            view.setPaddingRelative(mPaddingSize, mPaddingSize, mPaddingSize, mPaddingSize);
        }
    }
}
