package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the list's header row (adapter position 0) flush with the top of the list; the other rows
 * keep the spacing of their own layouts.
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {

    public HeaderDecoration(Context context) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
    }
}
