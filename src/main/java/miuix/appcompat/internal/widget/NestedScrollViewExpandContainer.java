/*
 * A NestedScrollView that gives its own height spec to its child before each measure, so a
 * NestedScrollViewExpander can size its expand view against the viewport. The casts require every
 * child to be a NestedScrollViewExpander.
 */
package miuix.appcompat.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class NestedScrollViewExpandContainer extends NestedScrollView {
    public NestedScrollViewExpandContainer(@NonNull Context context) {
        super(context);
    }

    public NestedScrollViewExpandContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollViewExpandContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ((NestedScrollViewExpander) child).setParentHeightMeasureSpec(parentHeightMeasureSpec);
        // Forces a real measure even when the child's own specs are unchanged, because the stored
        // parent spec may have changed.
        child.forceLayout();
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        ((NestedScrollViewExpander) child).setParentHeightMeasureSpec(parentHeightMeasureSpec);
        // Same hand-off as in measureChild, for the margin-aware measure path.
        child.forceLayout();
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }
}
