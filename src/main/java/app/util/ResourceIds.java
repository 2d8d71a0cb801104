/*
 * Returns the style resource id of the app theme.
 */
package app.util;

import com.miui.optimizecenter.R;

public abstract class ResourceIds {
    public static int getThemeResId() {
        return R.style.Theme_OptimizeCenter;
    }
}
