/*
 * Spaces video-clean rows. The row at position 0 gets titleSpacing on both sides and no bottom
 * gap, and every later row gets appSpacing on both sides plus bottomOffset below. All three values
 * are resolved to pixels once from dimension resources.
 */
package com.miui.optimizecenter.videoclean;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;

public class VideoCleanItemDecoration extends RecyclerView.ItemDecoration {
    private final int bottomOffset;
    private int appSpacing;
    private int titleSpacing;

    public VideoCleanItemDecoration(Context context) {
        // getDimensionPixelOffset truncates to an integer, while getDimensionPixelSize rounds and
        // keeps a nonzero size at least one pixel.
        bottomOffset = context.getResources().getDimensionPixelOffset(R.dimen.dp_px_36);
        appSpacing = context.getResources().getDimensionPixelSize(R.dimen.video_manager_app_decoration);
        titleSpacing = context.getResources().getDimensionPixelSize(R.dimen.video_manger_title_decoration);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.f(view);
        // Views without a position keep whatever offsets outRect already holds.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position == 0) {
            outRect.set(titleSpacing, 0, titleSpacing, 0);
        } else {
            outRect.set(appSpacing, 0, appSpacing, bottomOffset);
        }
    }
}
