package resources;

import com.miui.alterel.R;

/**
 * Drawables of the ad download card's tag row under the names its code uses.
 */
public abstract class DrawableIds {
    public static final int tagLineEnd = R.drawable.ad_tag_line_end;
    public static final int tagWithSeparator = R.drawable.ad_tag_with_separator;
}
