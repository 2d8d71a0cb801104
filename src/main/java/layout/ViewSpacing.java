package layout;

import android.view.View;

/**
 * Applies a horizontal spacing as the view's start and end padding.
 */
public class ViewSpacing {
    public static final ViewSpacing instance = new ViewSpacing();

    public void apply(View view, int spacing) {
        view.setPaddingRelative(spacing, view.getPaddingTop(), spacing, view.getPaddingBottom());
    }
}
