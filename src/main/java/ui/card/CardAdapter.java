package ui.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.support.drawable.CardStateDrawable;

import cardbase.CardViewHelper;

/**
 * Keeps one card state per position, derived from consecutive group IDs, and applies it to each
 * bound view. States: 0 none, 1 single, 2 first, 3 middle, 4 last.
 */
public abstract class CardAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    // card state of each dataset position
    private final SparseIntArray positionStates = new SparseIntArray(64);
    private float cardInset;
    private long animDuration;
    private RecyclerView recyclerView;
    private boolean useForeground = true;
    private int currentGroup = -1;
    private int lastPosition = RecyclerView.NO_POSITION;

    /**
     * initStates runs before any subclass field initializer or constructor body, so an override
     * must not depend on subclass fields.
     */
    protected CardAdapter() {
        initStates();
    }

    /**
     * Only the decoration at index 0 is checked. Needs an attached RecyclerView.
     */
    private boolean hasCardDecoration() {
        if (recyclerView.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration decorator = recyclerView.getItemDecorationAt(0);
            if (decorator instanceof CardItemDecoration)
                return ((CardItemDecoration) decorator).isSupportedLayout(recyclerView.getLayoutManager());
        }
        return false;
    }

    /**
     * Widens the range by one item on each side, because a change can alter the first or last
     * state of its neighbours. Example: start 5, count 2 rebinds positions 4 to 7; start 0, count
     * 3 rebinds 0 to 3. The range is clipped to the end of the list.
     */
    private void notifyCardChanged(int positionStart, int itemCount) {
        int startIndex = positionStart > 0 ? positionStart - 1 : 0;
        int endIndex = Math.min(positionStart + itemCount + 1, getItemCount());
        if (endIndex > startIndex)
            notifyItemRangeChanged(startIndex, endIndex - startIndex);
    }

    /**
     * getItemOffsets gives position 0 no vertical offset, so its card insets are applied here as
     * margins instead; the two must stay in step.
     */
    private void applyCardMargins(RecyclerView.ViewHolder holder, int position) {
        // apply margins for first item if supported by decoration
        if (position == 0) {
            if (recyclerView.getItemDecorationCount() > 0) {
                RecyclerView.ItemDecoration decorator = recyclerView.getItemDecorationAt(0);
                if (decorator instanceof CardItemDecoration) {
                    Rect insets = ((CardItemDecoration) decorator).getItemInsets(this, position);
                    ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                    ViewGroup.MarginLayoutParams mlp;
                    // Existing width and height are kept; with no params the view wraps its
                    // content.
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        mlp = (ViewGroup.MarginLayoutParams) lp;
                    } else if (lp != null) {
                        mlp = new ViewGroup.MarginLayoutParams(lp);
                    } else {
                        mlp = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    mlp.topMargin = insets.top;
                    mlp.bottomMargin = insets.bottom;
                    holder.itemView.setLayoutParams(mlp);
                }
            }
        } else {
            // reset vertical margins of the other items
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Holders are recycled, so a view bound earlier at position 0 would otherwise keep its
            // margins.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.topMargin = 0;
                mlp.bottomMargin = 0;
                holder.itemView.setLayoutParams(mlp);
            }
        }
    }

    /**
     * Compute the ID of the grouping for the item at the given position.
     * Consecutive items with the same group ID form one card.
     * Integer.MIN_VALUE means the item belongs to no group.
     *
     * @param position Position
     * @return Group ID
     */
    public abstract int getGroupId(int position);

    /**
     * Get the state for an item at the given position.
     *
     * @param position Position
     * @return [0-4]: Item State (0 none, 1 single, 2 first, 3 middle, 4 last)
     */
    public int getState(int position) {
        // SparseIntArray returns 0 for unknown keys, so positions never computed read as state 0.
        return positionStates.get(position);
    }

    public int getCurrentGroup() {
        return currentGroup;
    }

    /**
     * Initialize the states for each data item.
     * Called from the constructor.
     */
    public abstract void initStates();

    /**
     * Example: group IDs A A A B MIN C C give states 2 3 4 1 0 2 4. Each item first gets 2 or 3;
     * the previous item is finalized when a new group begins, and the last one after the loop.
     */
    public void computeStates() {
        // Starting from MIN_VALUE, position 0 opens a group unless it has no group; a leading
        // ungrouped item gets 3 and is then reset to 0.
        int currGroup = Integer.MIN_VALUE;
        for (int i = 0, count = getItemCount(); i < count; i++) {
            int group = getGroupId(i);
            if (group != currGroup) {
                // first item of a new group
                positionStates.put(i, 2);
                // finalize previous state: a lone first item becomes single, a middle item becomes last
                int prevIndex = i - 1;
                if (prevIndex >= 0) {
                    int prevState = positionStates.get(prevIndex);
                    if (prevState == 2)
                        positionStates.put(prevIndex, 1);
                    else if (prevState == 3)
                        positionStates.put(prevIndex, 4);
                }
            } else
                // set as middle if has same group
                positionStates.put(i, 3);
            // items without a group get no card state
            if (group == Integer.MIN_VALUE)
                positionStates.put(i, 0);
            currGroup = group;
        }
        // finalize last position's state
        int endPos = getItemCount() - 1;
        // With no items endPos is -1; get returns 0, so nothing is written.
        int lastState = positionStates.get(endPos);
        if (lastState == 2)
            positionStates.put(endPos, 1);
        else if (lastState == 3)
            positionStates.put(endPos, 4);
    }

    // listen to data changes to update card states
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            computeStates();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            computeStates();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            computeStates();
            // States are recomputed before notifying, so the rebound neighbours read the new
            // values.
            notifyCardChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            computeStates();
            notifyCardChanged(fromPosition, itemCount);
            notifyCardChanged(toPosition, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            computeStates();
            // The RecyclerView hears of the removal only after this observer, so it still counts
            // the removed items: the item after the gap is at positionStart + itemCount, and there
            // is none when the last items were removed.
            if (positionStart > 0)
                notifyItemChanged(positionStart - 1);
            if (positionStart < getItemCount())
                notifyItemChanged(positionStart + itemCount);
        }
    };

    /**
     * Attaching this adapter to a second RecyclerView without detaching first registers the same
     * observer twice, which the framework rejects with an IllegalStateException. The field keeps
     * only the latest RecyclerView.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // get radius dimension from resources
        cardInset = recyclerView.getContext().getResources().getDimensionPixelSize(CardDimens.cornerRadiusRes);
        // register observer to observe data changes and update card states
        registerAdapterDataObserver(dataObserver);
        // retrieve item animator duration to animate cards
        RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
        // Without an item animator animDuration stays 0.
        if (itemAnimator != null) animDuration = itemAnimator.getAddDuration();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int prevState = getState(position);
        // Without a supported CardItemDecoration the card corners get radius 0.
        float curveRadius = hasCardDecoration() ? cardInset : 0;
        CardViewHelper.applyCardState(holder, prevState, curveRadius, position == lastPosition, animDuration);
        // added top & bottom margin to first item depending on card decoration exists
        if (hasCardDecoration())
            applyCardMargins(holder, position);
        if (!useForeground) return;
        // set card foreground based on state
        int apiLevel = Build.VERSION.SDK_INT;
        Drawable foreground = holder.itemView.getForeground();
        // The foreground is built once per view from the theme; later binds only reconfigure it.
        if (foreground == null) {
            Context themeContext = holder.itemView.getContext();
            final TypedArray attributes = themeContext.getTheme().obtainStyledAttributes(new int[]{AppInfo.cardForeground});
            Drawable drawable = attributes.getDrawable(0);
            // The drawable is configured only up to API 31 (S). mutate() keeps the change from
            // reaching other views that share the drawable's state. A state of 0 is passed as 3.
            if (apiLevel <= Build.VERSION_CODES.S && drawable instanceof CardStateDrawable) {
                int curveState = getState(position);
                ((CardStateDrawable) drawable.mutate()).setCornerStyle(hasCardDecoration() ? (int) cardInset : 0, curveState != 0 ? curveState : 3);
            }
            holder.itemView.setForeground(drawable);
            // The drawable stays usable after the TypedArray is recycled.
            attributes.recycle();
        } else {
            // update the existing foreground when the item state changed
            foreground = holder.itemView.getForeground();
            int state = getState(position);
            // Same API and type conditions as on creation; the foreground is reassigned only when
            // it is reconfigured.
            if (apiLevel <= Build.VERSION_CODES.S && foreground instanceof CardStateDrawable && state != ((CardStateDrawable) foreground.mutate()).getCornerMode()) {
                ((CardStateDrawable) foreground.mutate()).setCornerStyle(hasCardDecoration() ? (int) cardInset : 0, state != 0 ? state : 3);
                holder.itemView.setForeground(foreground);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Must pair with the registration in onAttachedToRecyclerView. After this, binding needs a
        // new attach, since hasCardDecoration reads recyclerView.
        super.onDetachedFromRecyclerView(recyclerView);
        // clean resources
        unregisterAdapterDataObserver(dataObserver);
        this.recyclerView = null;
    }
}
