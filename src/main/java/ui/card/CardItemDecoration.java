/*
 * Draws rounded card backgrounds behind runs of RecyclerView items that a CardAdapter marks with
 * card states (0 none, 1 single, 2 first, 3 middle, 4 last), and gives each item its spacing.
 * getItemOffsets sets vertical space from the state and side margins mirrored for right-to-left.
 * drawCards widens the visible range, walks it to build one CardSegment per run, opening a segment
 * at the first stateful item it meets and closing it at a single or last item, then fills each
 * segment with the themed background. Theme values are read once by loadAttributes from the
 * constructor.
 */
package ui.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

import cardbase.BaseCardDecoration;

public class CardItemDecoration extends BaseCardDecoration {
    /**
     * Inclusive range walked by drawCards, written only by setVisibleRange; when
     * computeVisibleRange matches no branch the previous pass's range stays.
     */
    public int firstVisible;
    public int lastVisible;
    // insets
    private int insetTop = 0;
    /**
     * Vertical insets stretch a segment past its items and add to offsets at a card's ends; start
     * and end insets add to the side margins.
     */
    private int insetBottom = 0;
    private int insetStart = 0;
    private int insetEnd = 0;
    // padding
    private int paddingTop = 0;
    /**
     * Paddings count at a card's first or last item in both getItemInsets and getEdgeInsets; the
     * defaults apply to items in state 0.
     */
    private int paddingBottom = 0;
    // default paddings
    private int defaultTop = 0;
    private int defaultBottom = 0;

    /**
     * Cleared on each drawCards pass; index i holds the i-th run met in the visible range.
     */
    private final ArrayList<CardSegment> segments = new ArrayList<>();
    private Drawable background;

    public CardItemDecoration(Context context) {
        loadAttributes(context);
    }

    /**
     * Moves one edge of a segment to the edge that findGroupEdge finds, only for items whose group
     * ID equals the adapter's current group and only when that edge is not -1. A bottom edge is
     * raised by the gap to the next item: with paddingBottom 8 on a last item and paddingTop 8
     * plus insetTop 4 on the next, it sits 20 above the found edge.
     */
    private void adjustSegmentBounds(CardSegment segment, RecyclerView parent, int pos, int altIndex, boolean isBottom, CardAdapter adapter) {
        // only items of the adapter's current group are adjusted
        int group = adapter.getGroupId(pos), currentGroup = adapter.getCurrentGroup();
        if (group == currentGroup) {
            // find the group's edge position
            float height = findGroupEdge(parent, pos, altIndex, isBottom);
            if (height != -1) {
                if (isBottom) {
                    int bottomInset = 0;
                    int nextPos = pos + 1;
                    // With no next item the run ends the list, so nothing is subtracted.
                    if (nextPos < altIndex) {
                        Rect edgeInsets = getEdgeInsets(adapter.getState(pos));
                        Rect nextInsets = getItemInsets(adapter, nextPos);
                        // get bottom inset for target item
                        bottomInset = edgeInsets.bottom + nextInsets.top;
                    }
                    // assign group edge to segments bottom bounds
                    segment.bounds.bottom = height - bottomInset;
                } else {
                    int topInset = 0;
                    int prevPos = pos - 1;
                    // Position 0 has no previous item, so its top sits exactly at the found edge.
                    if (prevPos >= 0) {
                        Rect edgeInsets = getEdgeInsets(adapter.getState(pos));
                        Rect prevInsets = getItemInsets(adapter, prevPos);
                        // get top inset for target item
                        topInset = edgeInsets.top + prevInsets.bottom;
                    }
                    // assign group edge to segments top bounds
                    segment.bounds.top = height + topInset;
                }
            }
        }
    }

    /**
     * Only the start is clamped: first 10 and last 15 give 8 to 17, first 1 gives 0; drawCards
     * skips positions past the end because they have no view holder.
     */
    private void setVisibleRange(int first, int last) {
        // widen the range by two items on each side
        this.firstVisible = Math.max(first - 2, 0);
        this.lastVisible = last + 2;
    }

    /**
     * Chooses the secondary or primary themed drawable by useSecondaryBackground, stores it in
     * background and also returns it.
     */
    private Drawable loadBackground(Context context) {
        // load card background from attributes
        background = useSecondaryBackground ? CardUtils.getThemeDrawable(context, AppInfo.cardSecondaryBackground) : CardUtils.getThemeDrawable(context, AppInfo.cardBackground);
        return background;
    }

    /**
     * Unlike getItemInsets these hold paddings only, without insets; a middle item gets an empty
     * Rect.
     */
    private Rect getEdgeInsets(int cardState) {
        // edge insets of a card item by its state
        Rect insets = new Rect();
        if (cardState == 4)
            insets.bottom = paddingBottom;
        else if (cardState == 2)
            insets.top = paddingTop;
        else if (cardState == 1) {
            insets.bottom = paddingBottom;
            insets.top = paddingTop;
        } else if (cardState == 0) {
            insets.top = defaultTop;
            insets.bottom = defaultBottom;
        }
        return insets;
    }

    /**
     * Draws nothing unless the adapter is a CardAdapter and the layout manager is supported.
     */
    @Override
    public void drawCards(Canvas c, RecyclerView parent, RecyclerView.State state, RecyclerView.Adapter adapter) {
        if (adapter instanceof CardAdapter) {
            // clear segments set for new assignment
            segments.clear();
            CardAdapter cardAdapter = (CardAdapter) adapter;
            final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager != null && isSupportedLayout(layoutManager)) {
                // compute first & last visible item range to draw
                computeVisibleRange(layoutManager);
                // prevSegment is the open segment, null between runs; segmentIndex counts closed
                // runs.
                CardSegment prevSegment = null, nextSegment;
                int segmentIndex = 0;
                for (int i = firstVisible; i <= lastVisible; i++) {
                    final RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        final View view = holder.itemView;
                        int pos = parent.getChildAdapterPosition(view);
                        int curveState = cardAdapter.getState(pos);
                        // Items in state 0 are passed over without closing an open segment.
                        if (curveState != 0) {
                            // Example: states 2, 3, 4 with views at y 0, 100 and 200, each 100
                            // high, and insets of 4 give one segment from -4 to 304 before group
                            // edges apply.
                            float top = view.getY(), height = view.getHeight();
                            if (prevSegment == null) {
                                // find segment for current BG drawing
                                if (segmentIndex < segments.size()) {
                                    // reuse a segment created earlier
                                    prevSegment = segments.get(segmentIndex);
                                } else {
                                    // segment not exists, add one
                                    prevSegment = new CardSegment();
                                    segments.add(prevSegment);
                                }
                                // update background drawing bounds
                                prevSegment.bounds.top = top - insetTop;
                                prevSegment.bounds.bottom = top + height + insetBottom;
                                // Left and right swap for right-to-left, so marginStart stays on
                                // the start side.
                                prevSegment.bounds.left = isRtl(parent) ? marginEnd : marginStart;
                                prevSegment.bounds.right = isRtl(parent) ? parent.getWidth() - marginStart : parent.getWidth() - marginEnd;
                                // A run first met at a middle or last item, as when its start lies
                                // above the range, opens with a square top.
                                prevSegment.roundTop = curveState == 2;
                                prevSegment.roundBottom = curveState == 4;
                                // first or single item: adjust the segment top to the group
                                if (curveState == 2 || curveState == 1)
                                    adjustSegmentBounds(prevSegment, parent, i, 0, false,
                                            (CardAdapter) adapter);
                            } else {
                                // extend the open segment to this item
                                prevSegment.bounds.bottom = top + height + insetBottom;
                                prevSegment.roundBottom = curveState == 4;
                            }
                            // Single and last items close the run: the bottom moves to the group
                            // edge and the next run gets a new index.
                            if (curveState == 1) {
                                // single item rounds all corners
                                prevSegment.roundTop = true;
                                prevSegment.roundBottom = true;
                                prevSegment.bounds.bottom = top + height + insetBottom;
                                adjustSegmentBounds(prevSegment, parent, i, layoutManager.getItemCount(), true,
                                        (CardAdapter) adapter);
                                segmentIndex++;
                                prevSegment = null;
                            }
                            // last item closes the segment
                            else if (curveState == 4) {
                                adjustSegmentBounds(prevSegment, parent, i, layoutManager.getItemCount(), true,
                                        (CardAdapter) adapter);
                                segmentIndex++;
                                prevSegment = null;
                            }
                        }
                    }
                }

                // draw background segments
                float startR, endR;
                // A segment still open at the end of the range is drawn as built, ending at its
                // last visible item with a square bottom.
                for (int i = 0; i < segments.size(); i++) {
                    nextSegment = segments.get(i);
                    // ensure valid background bounds before call drawing
                    if (nextSegment.bounds.bottom - nextSegment.bounds.top < 0)
                        continue;
                    if (background != null) {
                        startR = nextSegment.roundTop ? cornerRadius : 0;
                        endR = nextSegment.roundBottom ? cornerRadius : 0;
                        // first 4 values for the top corners, last 4 for the bottom corners
                        float[] radius = new float[]{startR, startR, startR, startR, endR, endR, endR, endR};
                        // A plain color fills through the shared paint; any other drawable goes to
                        // drawDrawable with a rounded path built from the same radii.
                        if (background instanceof ColorDrawable) {
                            paint.setColor(((ColorDrawable) background).getColor());
                            drawRoundRect(c, nextSegment.bounds, radius, Path.Direction.CW);
                        } else {
                            path.reset();
                            path.addRoundRect(nextSegment.bounds, radius,
                                    Path.Direction.CW);
                            drawDrawable(c, nextSegment.bounds, path, background);
                        }
                    }
                }
            }
        }
    }

    /**
     * Position 0 gets no vertical offset, as CardAdapter.applyCardMargins puts the same insets on
     * that item's layout margins. A view without adapter position gets empty vertical insets.
     * Unsupported layouts or adapters leave outRect unchanged.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // skip if layout manager is not supported
        if (!isSupportedLayout(layoutManager))
            return;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof CardAdapter) {
            CardAdapter cardAdapter = (CardAdapter) adapter;
            int pos = parent.getChildAdapterPosition(view);
            Rect insets = getItemInsets(cardAdapter, pos);
            if (pos == 0) {
                insets.top = 0;
                insets.bottom = 0;
            }
            // add padding with insets
            if (!isRtl(parent)) {
                outRect.left = marginStart + insetStart;
                outRect.right = marginEnd + insetEnd;
            } else {
                outRect.right = marginStart + insetStart;
                outRect.left = marginEnd + insetEnd;
            }
            // vertical insets only
            outRect.top = insets.top;
            outRect.bottom = insets.bottom;
        }

    }

    /**
     * GridLayoutManager is tested before LinearLayoutManager, its superclass, so a horizontal grid
     * keeps the previous range instead of entering the linear branch. A staggered grid uses its
     * first span only. A grouped layout with the default hooks gets 0 to 2 after padding.
     */
    protected void computeVisibleRange(RecyclerView.LayoutManager layoutManager) {
        // update visible window range before drawing
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            if (gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
                int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                setVisibleRange(firstVisiblePosition, lastVisiblePosition);
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            setVisibleRange(firstVisiblePosition, lastVisiblePosition);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            if (staggeredGridLayoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                int[] firstVisiblePositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                int[] lastVisiblePositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                if (firstVisiblePositions.length > 0 && lastVisiblePositions.length > 0)
                    setVisibleRange(firstVisiblePositions[0], lastVisiblePositions[0]);
            }
        } else if (layoutManager != null && usesGroupedLayout()) {
            setVisibleRange(getExtraTop(), getExtraBottom());
        }
    }

    public int getExtraTop() {
        return 0;
    }

    public int getExtraBottom() {
        return 0;
    }

    /**
     * Applies the theme's card style, or CardStyles.defaultStyleRes when cardStyle has no
     * resource, without forcing, so attributes the theme already sets keep their values; this
     * changes the context's theme. Dimensions read as 0 when their attribute does not resolve to a
     * resource.
     */
    public void loadAttributes(Context context) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(AppInfo.cardStyle, outValue, true);
        int cardStyleResource = outValue.resourceId == 0 ? CardStyles.defaultStyleRes : outValue.resourceId;
        theme.applyStyle(cardStyleResource, false);
        Resources resources = context.getResources();
        // load margins from resources
        insetTop = CardUtils.getThemeDimension(theme, resources, AppInfo.cardInsetTop);
        insetBottom = CardUtils.getThemeDimension(theme, resources, AppInfo.cardInsetBottom);
        insetStart = CardUtils.getThemeDimension(theme, resources, AppInfo.cardInsetStart);
        insetEnd = CardUtils.getThemeDimension(theme, resources, AppInfo.cardInsetEnd);
        marginStart = CardUtils.getThemeDimension(theme, resources, AppInfo.cardMarginStart);
        marginEnd = CardUtils.getThemeDimension(theme, resources, AppInfo.cardMarginEnd);
        paddingTop = CardUtils.getThemeDimension(theme, resources, AppInfo.cardPaddingTop);
        paddingBottom = CardUtils.getThemeDimension(theme, resources, AppInfo.cardPaddingBottom);
        cornerRadius = CardUtils.getThemeDimension(theme, resources, AppInfo.cardRadius);
        radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setDither(true);
        background = loadBackground(context);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    /**
     * Returning true lets isSupportedLayout accept any non-null layout manager and
     * computeVisibleRange use the getExtraTop and getExtraBottom hooks.
     */
    public boolean usesGroupedLayout() {
        // override to support other layout managers
        return false;
    }

    /**
     * Grids count only when vertical; any LinearLayoutManager counts in either orientation. The
     * last line reads as (non-null and grouped) or linear, since && binds tighter than ||.
     */
    public boolean isSupportedLayout(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager)
            return ((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL;
        if (layoutManager instanceof StaggeredGridLayoutManager)
            return ((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL;
        return layoutManager != null && usesGroupedLayout() || layoutManager instanceof LinearLayoutManager;
    }

    /**
     * Only a card's ends gain space: first gets paddingTop plus insetTop above, last gets
     * paddingBottom plus insetBottom below, single gets both, middle none. A negative position
     * yields an empty Rect, and each call returns a new Rect that getItemOffsets may change.
     */
    public Rect getItemInsets(CardAdapter adapter, int pos) {
        // set margin for current position based on it state
        Rect insets = new Rect();
        if (pos >= 0) {
            int cardState = adapter.getState(pos);
            if (cardState == 2) {
                insets.top = paddingTop + insetTop;
            } else if (cardState == 4) {
                insets.bottom = paddingBottom + insetBottom;
            } else if (cardState == 1) {
                insets.top = paddingTop + insetTop;
                insets.bottom = paddingBottom + insetBottom;
            } else if (cardState == 0) {
                insets.top = defaultTop;
                insets.bottom = defaultBottom;
            }
        }
        return insets;
    }

    /**
     * One background rectangle over a run of items; the corner flags are set again each time the
     * segment is opened.
     */
    private static class CardSegment {
        public boolean roundTop = true;
        public boolean roundBottom = true;
        public RectF bounds;

        private CardSegment() {
            bounds = new RectF();
        }
    }
}
