package shared.ui.res.dimen;

import android.content.Context;

/**
 * Device-specific margin sizes by margin type (1: with a navigation or cutout inset, 2: plain).
 * This build knows no device-specific sizes: it answers 0, and callers use their own dimension
 * resource.
 */
public class ResourceDimens {

    public static int getMarginDimension(Context context, int marginType) {
        return 0;
    }
}
