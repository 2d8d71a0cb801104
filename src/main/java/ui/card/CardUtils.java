/*
 * Reads card values from a theme: a dimension in pixels, or 0 when the attribute is missing or
 * holds no resource, and a drawable obtained through a recycled TypedArray.
 */
package ui.card;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public abstract class CardUtils {

    public static int getThemeDimension(Resources.Theme theme, Resources resources,
                                        int attrResource) {
        TypedValue outValue = new TypedValue();
        // An inline value with no resource ID also gives 0.
        if (theme.resolveAttribute(attrResource, outValue, true)
                && (outValue.resourceId > 0))
            return resources.getDimensionPixelSize(outValue.resourceId);
        return 0;
    }

    public static Drawable getThemeDrawable(Context context, int attr) {
        int[] attrs = new int[] {attr};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable drawable = ta.getDrawable(0);
        ta.recycle();
        return drawable;
    }

}
