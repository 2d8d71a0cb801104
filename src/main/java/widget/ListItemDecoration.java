package widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.R;

/**
 * Leaves a gap below every row of a list.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public ListItemDecoration(Context context) {
        spacing = context.getResources().getDimensionPixelSize(R.dimen.selmevio_list_item_spacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, spacing);
    }
}
