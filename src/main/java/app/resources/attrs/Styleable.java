package app.resources.attrs;

import com.miui.alterel.R;

/**
 * Attribute sets that views read with obtainStyledAttributes; the index of an attribute in its
 * array is the index the view reads it at.
 */
public final class Styleable {
    private Styleable() {
    }

    /**
     * RoundProgressBar: ring width, ring style (stroke or fill), whether the percentage shows,
     * maximum, ring colour, progress colour, text colour, text size.
     */
    public static final int[] RoundProgressBar = {
            R.attr.roundWidth,
            R.attr.style,
            R.attr.roundTextVisible,
            R.attr.roundMax,
            R.attr.roundColor,
            R.attr.roundProgressColor,
            R.attr.roundTextColor,
            R.attr.roundTextSize,
    };
}
