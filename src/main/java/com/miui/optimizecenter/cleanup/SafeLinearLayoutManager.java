/*
 * LinearLayoutManager whose child layout pass catches any Exception from the standard layout, so
 * the exception does not reach the caller. The given fragment is only stored.
 */
package com.miui.optimizecenter.cleanup;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SafeLinearLayoutManager extends LinearLayoutManager {
    final Fragment fragment;

    public SafeLinearLayoutManager(Fragment scanAndCleanFragment, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.fragment = scanAndCleanFragment;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Exceptions are dropped without logging; Errors are not caught and still propagate.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }
}
