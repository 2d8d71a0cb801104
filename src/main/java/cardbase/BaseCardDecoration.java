package cardbase;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the card list decorations: draws the card backgrounds under the items (drawCards)
 * and gives subclasses the shared paint, path, margins and corner radius.
 */
public abstract class BaseCardDecoration extends RecyclerView.ItemDecoration {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Path path = new Path();
    protected int marginStart;
    protected int marginEnd;
    protected int cornerRadius;
    protected float[] radii;
    protected boolean useSecondaryBackground;

    public abstract void drawCards(Canvas c, RecyclerView parent, RecyclerView.State state, RecyclerView.Adapter adapter);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawCards(c, parent, state, parent.getAdapter());
    }

    protected boolean isRtl(RecyclerView parent) {
        return parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The edge of the group next to the item at pos, where the neighbour item is now drawn: the
     * bottom of the item above (isBottom false) or the top of the item below (isBottom true).
     * -1 when the neighbour is past limit (0 above, the item count below) or not laid out.
     */
    protected float findGroupEdge(RecyclerView parent, int pos, int limit, boolean isBottom) {
        int neighbour = isBottom ? pos + 1 : pos - 1;
        if (isBottom ? neighbour >= limit : neighbour < limit) {
            return -1;
        }
        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(neighbour);
        if (holder == null) {
            return -1;
        }
        View view = holder.itemView;
        return isBottom ? view.getY() : view.getY() + view.getHeight();
    }

    protected void drawRoundRect(Canvas c, RectF bounds, float[] cornerRadii, Path.Direction direction) {
        path.reset();
        path.addRoundRect(bounds, cornerRadii, direction);
        c.drawPath(path, paint);
    }

    protected void drawDrawable(Canvas c, RectF bounds, Path clip, Drawable drawable) {
        c.save();
        c.clipPath(clip);
        Rect rect = new Rect();
        bounds.roundOut(rect);
        drawable.setBounds(rect);
        drawable.draw(c);
        c.restore();
    }
}
