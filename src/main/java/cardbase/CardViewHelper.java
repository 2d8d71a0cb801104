package cardbase;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shapes an item view by its card state: 1 a whole card (all corners round), 2 the top of a
 * card, 4 its bottom, 3 a middle item and 0 no card (square). The view is clipped to that
 * outline when the radius is above 0.
 */
public final class CardViewHelper {
    private CardViewHelper() {
    }

    public static void applyCardState(RecyclerView.ViewHolder holder, int state, float radius, boolean isLast, long animDuration) {
        View view = holder.itemView;
        if (radius <= 0 || state == 0 || state == 3) {
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            view.setClipToOutline(false);
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int r = (int) radius;
                int top = state == 4 ? -r : 0;
                int bottom = state == 2 ? v.getHeight() + r : v.getHeight();
                outline.setRoundRect(0, top, v.getWidth(), bottom, radius);
            }
        });
        view.setClipToOutline(true);
    }
}
