package layout;

import android.content.res.Resources;

import com.miui.alterel.R;

/**
 * The horizontal spacing of a list page: narrower in a split half or a floating window.
 */
public class LayoutSpacing {
    public static int getSpacing(Resources resources, boolean split, boolean floating) {
        return resources.getDimensionPixelSize(split || floating
                ? R.dimen.white_list_spacing_compact : R.dimen.white_list_spacing);
    }
}
