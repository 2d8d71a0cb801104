/*
 * Lays out the drawable state of a button by its place among the visible children of a
 * LinearLayout parent. On top of the normal states it adds custom states for first, middle, last
 * or single, in vertical or horizontal form. The two- and three-argument constructors also read an
 * optional selector background and a primary flag, which are exposed through getters; the
 * one-argument constructor skips both.
 */
package miuix.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ViewUtils;

import app.resource.NotificationConfig;
import app.resource.Styleable;

// miuix: 用于 LinearLayout 布局的按钮组
public class GroupButton extends AppCompatButton {
    /**
     * Only stored and returned by getButtonSelectorBackground; this class never applies it as its
     * own background.
     */
    private Drawable selectorBackground;
    /**
     * Stays false unless the primaryButton attribute is present.
     */
    private boolean primaryButton;

    /**
     * Single-element arrays in the form mergeDrawableStates takes; STATE_SINGLE_H is merged in
     * both orientations.
     */
    private static final int[] STATE_FIRST_V = new int[] { NotificationConfig.state_first_v };
    private static final int[] STATE_MIDDLE_V = new int[] { NotificationConfig.state_middle_v };
    private static final int[] STATE_LAST_V = new int[] { NotificationConfig.state_last_v };
    private static final int[] STATE_FIRST_H = new int[] { NotificationConfig.state_first_h };
    private static final int[] STATE_MIDDLE_H = new int[] { NotificationConfig.state_middle_h };
    private static final int[] STATE_LAST_H = new int[] { NotificationConfig.state_last_h };
    private static final int[] STATE_SINGLE_H = new int[] { NotificationConfig.state_single_h };

    public GroupButton(final Context context) {
        super(context);
    }

    public GroupButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // Recycled in finally so the TypedArray is released even if reading a drawable throws; the
        // hasValue checks keep the defaults when an attribute is absent.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.GroupButton, defStyleAttr, 0);
        try {
            if (typedArray.hasValue(Styleable.GroupButton_miuixSelectGroupButtonBackground)) {
                this.selectorBackground = typedArray.getDrawable(Styleable.GroupButton_miuixSelectGroupButtonBackground);
            }
            if (typedArray.hasValue(Styleable.GroupButton_primaryButton)) {
                this.primaryButton = typedArray.getBoolean(Styleable.GroupButton_primaryButton, false);
            }
        }
        finally {
            typedArray.recycle();
        }
    }

    public Drawable getButtonSelectorBackground() {
        return this.selectorBackground;
    }

    // miuix: 创建父内的Drawable状态
    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // Drawable state can be built before the view has a parent, and then only the stock states
        // apply.
        final ViewGroup viewGroup = (ViewGroup)this.getParent();
        if (viewGroup == null) {
            return super.onCreateDrawableState(extraSpace);
        }

        // 线性布局
        if (viewGroup instanceof LinearLayout) {
            final LinearLayout linearLayout = (LinearLayout)viewGroup;
            final int orientation = linearLayout.getOrientation();
            final int indexOfChild = viewGroup.indexOfChild(this);
            boolean single = true;
            boolean last = true;
            boolean first = true;
            int visibleCount = 0;
            // Only VISIBLE children (value 0) count. first means no visible child before this one,
            // and last means none after it. Example: A visible, B gone, this button C at index 2 →
            // A makes first false, nothing follows so last stays true, two visible children make
            // single false, and the result is the last state.
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                if (viewGroup.getChildAt(i).getVisibility() == 0) {
                    ++visibleCount;
                    if (i < indexOfChild) {
                        first = false;
                    }
                    if (i > indexOfChild) {
                        last = false;
                    }
                }
            }
            // single means exactly one visible child, which is this button whenever it is itself
            // visible.
            if (visibleCount != 1) {
                single = false;
            }

            // 1.纵向显示的LinearLayout
            if (orientation == LinearLayout.VERTICAL) {
                // Two extra slots, because up to two states are merged here: the single-horizontal
                // state always, plus one vertical position. Without that room mergeDrawableStates
                // would run past the end of the array.
                final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
                Button.mergeDrawableStates(drawableState, GroupButton.STATE_SINGLE_H);
                // A lone button keeps only the single state; first is tested before last, so a
                // two-button column gets first then last.
                if (!single) {
                    if (first) {
                        Button.mergeDrawableStates(drawableState, GroupButton.STATE_FIRST_V);
                    }
                    else if (last) {
                        Button.mergeDrawableStates(drawableState, GroupButton.STATE_LAST_V);
                    }
                    else {
                        Button.mergeDrawableStates(drawableState, GroupButton.STATE_MIDDLE_V);
                    }
                }
                return drawableState;
            }

            // 2.横向显示的LinearLayout
            final boolean rtl = ViewUtils.isLayoutRtl(this);
            // One slot is enough here, since exactly one position state is merged.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            if (single) {
                Button.mergeDrawableStates(drawableState, GroupButton.STATE_SINGLE_H);
            }
            else if (first) {
                // In RTL the first child sits at the right edge, so it takes the last-horizontal
                // state, and the last child takes the first-horizontal state.
                Button.mergeDrawableStates(drawableState, rtl ? GroupButton.STATE_LAST_H : GroupButton.STATE_FIRST_H);
            }
            else if (last) {
                Button.mergeDrawableStates(drawableState, rtl ? GroupButton.STATE_FIRST_H : GroupButton.STATE_LAST_H);
            }
            else {
                Button.mergeDrawableStates(drawableState, GroupButton.STATE_MIDDLE_H);
            }
            return drawableState;
        }
        // Parents other than LinearLayout get no position state.
        return super.onCreateDrawableState(extraSpace);
    }

    public boolean isPrimaryButton() {
        return this.primaryButton;
    }
}
