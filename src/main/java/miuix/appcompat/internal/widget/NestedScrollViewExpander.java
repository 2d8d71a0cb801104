/*
 * Stacks its children top to bottom, each centered horizontally. One chosen expand view gets
 * whatever height the container's spec leaves after the other children, but never less than its
 * minimum height. The container must call setParentHeightMeasureSpec before each measure; until
 * then the stored spec is 0, which reads as UNSPECIFIED with size 0.
 */
package miuix.appcompat.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class NestedScrollViewExpander extends ViewGroup {
    private View expandView;

    private int parentHeightMeasureSpec;

    public NestedScrollViewExpander(Context context) {
        super(context);
    }

    public NestedScrollViewExpander(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollViewExpander(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returns MarginLayoutParams so XML margins are parsed; the casts in measure and layout
        // depend on it.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int currentTop = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child
                    .getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Centers the child, then shifts it by leftMargin minus rightMargin; width 1000, child
            // 600 and leftMargin 20 give left 220.
            int left = (r - l - width) / 2 + lp.leftMargin - lp.rightMargin;
            int childTop = currentTop + lp.topMargin;
            int right = left + width;
            int bottom = childTop + height;
            child.layout(left, childTop, right, bottom);
            // Each child's full margin box moves the next child down.
            currentTop += lp.topMargin + height + lp.bottomMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(parentHeightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            // An UNSPECIFIED parent spec becomes AT_MOST, so the expand view is capped at the
            // computed height.
            heightMode = MeasureSpec.AT_MOST;
        }
        int checkWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int viewHeight = 0;
        int contentHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && expandView != child) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // The other children are measured against this view's own height spec, not the
                // stored parent spec.
                measureChildWithMargins(child,
                        widthMeasureSpec,
                        0,
                        heightMeasureSpec,
                        0);
                contentHeight += lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            }
        }
        // Example: a parent height of 2000 and content of 1200 leave 800. If content exceeds the
        // parent the result is negative, and the minimum height clamp below replaces it.
        int expandHeight = MeasureSpec.getSize(parentHeightMeasureSpec) - contentHeight;
        if (expandView != null && expandView.getVisibility() != GONE) {
            if (expandHeight < expandView.getMinimumHeight()) {
                // With a minimum of 1000 and 800 left, the expand view is measured at 1000, and
                // the total can exceed the parent so the container scrolls.
                expandHeight = expandView.getMinimumHeight();
                MarginLayoutParams lp = (MarginLayoutParams) expandView.getLayoutParams();
                measureChildWithMargins(expandView,
                        widthMeasureSpec,
                        0,
                        MeasureSpec.makeMeasureSpec(expandHeight, heightMode),
                        0);
                viewHeight += lp.topMargin + expandView.getMeasuredHeight() + lp.bottomMargin;
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) expandView.getLayoutParams();
                measureChildWithMargins(expandView,
                        widthMeasureSpec,
                        0,
                        MeasureSpec.makeMeasureSpec(expandHeight, heightMode),
                        0);
                viewHeight += lp.topMargin + expandView.getMeasuredHeight() + lp.bottomMargin;
            }
        }
        // Width is the spec size whatever the mode; height is the expand view's margin box plus
        // the content.
        setMeasuredDimension(
                checkWidth,
                viewHeight + contentHeight
        );
    }

    public void setExpandView(View expandView) {
        // The view set here is left out of the first measuring pass and measured on its own; null
        // measures every child normally.
        this.expandView = expandView;
    }

    void setParentHeightMeasureSpec(int parentHeightMeasureSpec) {
        this.parentHeightMeasureSpec = parentHeightMeasureSpec;
    }
}
