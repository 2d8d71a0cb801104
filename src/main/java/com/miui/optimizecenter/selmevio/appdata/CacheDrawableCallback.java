/*
 * Hands drawable invalidation to the RecyclerView: instead of repainting one view, it asks the
 * whole list to lay out again.
 */
package com.miui.optimizecenter.selmevio.appdata;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.common.SimpleDrawableCallback;

class CacheDrawableCallback extends SimpleDrawableCallback {
    final SelmeVioAdapter adapter;
    final RecyclerView recyclerView;

    CacheDrawableCallback(SelmeVioAdapter selmeVioAdapter, RecyclerView recyclerView) {
        this.adapter = selmeVioAdapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // A new layout pass lets rows measure again, so a drawable whose size changed is placed
        // anew rather than only repainted.
        this.recyclerView.requestLayout();
    }
}
