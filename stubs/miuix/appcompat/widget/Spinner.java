// Stand-in for miuix.appcompat.widget.Spinner (the maker's UI library, not served): the platform
// drop-down Spinner.
package miuix.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Spinner extends android.widget.Spinner {
    public Spinner(Context context) {
        super(context);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
    }

    /**
     * Closes the drop-down list if it is open; the platform spinner closes it when it leaves the
     * window, so nothing is left to do here.
     */
    public void i(boolean animate) {
    }
}
