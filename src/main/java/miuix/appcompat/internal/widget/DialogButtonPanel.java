/*
 * Lays out a dialog's buttons either side by side at equal widths or stacked one per row, deciding
 * again on every measure pass. onMeasure calls arrangeButtons before the LinearLayout measure, so
 * the orientation, padding and child LayoutParams it rewrites apply in that same pass. Stacking is
 * forced by the forceVertical flag or by three or more visible children. For exactly two, it
 * stacks when any visible TextView's single-line text is wider than half the padded row.
 */
package miuix.appcompat.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.resource.ReleaseChannel;
import app.internal.util.LayoutUtils;

public class DialogButtonPanel extends LinearLayout {
    /**
     * These three dimensions are read once in the constructor and are not reloaded afterwards.
     */
    private final int buttonMarginVertical;
    private final int buttonMarginHorizontal;
    private final int horizontalPadding;
    /**
     * The setter does not request a layout, so a change applies from the next measure pass.
     */
    private boolean forceVertical;

    public DialogButtonPanel(Context context) {
        this(context, null);
    }

    public DialogButtonPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogButtonPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalPadding = getResources().getDimensionPixelOffset(ReleaseChannel.miuix_appcompat_dialog_button_panel_horizontal_margin);
        buttonMarginHorizontal = getResources().getDimensionPixelOffset(ReleaseChannel.miuix_appcompat_dialog_btn_margin_horizontal);
        buttonMarginVertical = getResources().getDimensionPixelOffset(ReleaseChannel.miuix_appcompat_dialog_btn_margin_vertical);
    }

    /**
     * Rewrites each child's LayoutParams in place, so every child must carry
     * LinearLayout.LayoutParams or the cast fails.
     */
    private void arrangeButtons(int totalWidth) {
        boolean stackVertically = shouldStackButtons(totalWidth);
        int childCount = getChildCount();
        int currentOffset = 0;

        if (stackVertically) {
            setOrientation(LinearLayout.VERTICAL);
            setPadding(horizontalPadding, getPaddingTop(), horizontalPadding, getPaddingBottom());

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                boolean isVisible = child.getVisibility() == View.VISIBLE;

                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.WRAP_CONTENT;
                lp.weight = 0.0f;
                // currentOffset stays 0 until the first visible child, so only later visible
                // buttons get a gap; for visible, gone, visible the top margins are 0, 0,
                // buttonMarginVertical.
                lp.topMargin = isVisible ? currentOffset : 0;
                lp.leftMargin = lp.rightMargin = 0;

                if (isVisible) {
                    currentOffset = buttonMarginVertical;
                }
            }
        } else {
            setOrientation(LinearLayout.HORIZONTAL);
            setPadding(horizontalPadding, getPaddingTop(), horizontalPadding, getPaddingBottom());
            final boolean isRtl = LayoutUtils.isRtl(this);

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                boolean isVisible = child.getVisibility() == View.VISIBLE;

                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // Width 0 with weight 1 splits the row equally among the children.
                lp.width = 0;
                lp.height = LayoutParams.MATCH_PARENT;
                lp.weight = 1.0f;
                lp.topMargin = 0;

                if (isVisible) {
                    // In RTL the children run from the right, so the gap to the previous button
                    // belongs on the right side.
                    if (isRtl) {
                        lp.rightMargin = currentOffset;
                    } else {
                        lp.leftMargin = currentOffset;
                    }
                } else {
                    lp.leftMargin = lp.rightMargin = 0;
                }

                if (isVisible) {
                    currentOffset = buttonMarginHorizontal;
                }
            }
        }
    }

    private boolean shouldStackButtons(int availableWidth) {
        if (forceVertical) {
            return true;
        }

        int totalButtons = getChildCount();
        int visibleButtons = totalButtons;

        // Count visible buttons
        for (int i = totalButtons - 1; i >= 0; i--) {
            if (getChildAt(i).getVisibility() == View.GONE) {
                visibleButtons--;
            }
        }

        // Single button - no need to stack
        if (visibleButtons < 2) {
            return false;
        }

        // Three or more buttons - always stack
        if (visibleButtons >= 3) {
            return true;
        }

        // For two buttons, check if text exceeds available space
        int buttonWidth = (availableWidth - horizontalPadding * 2 - buttonMarginHorizontal) / 2;

        for (int i = 0; i < totalButtons; i++) {
            View child = getChildAt(i);
            // Only visible TextViews are checked; other view types never force stacking.
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                if (textExceedsWidth((TextView) child, buttonWidth)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean textExceedsWidth(TextView textView, int maxWidth) {
        // The text is measured as one unwrapped line; with maxWidth 450 and 24 px padding on each
        // side, text wider than 402 px returns true.
        int availableTextWidth = maxWidth - textView.getPaddingStart() - textView.getPaddingEnd();
        String buttonText = textView.getText().toString();
        int textWidth = (int) textView.getPaint().measureText(buttonText);
        return textWidth > availableTextWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is used whatever the mode; at size 0 buttonWidth goes negative, so two visible
        // TextViews always stack.
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        arrangeButtons(availableWidth);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setForceVertical(boolean forceVertical) {
        this.forceVertical = forceVertical;
    }
}
