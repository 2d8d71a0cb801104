// Stands in for the maker's RecyclerView (miuix recyclerview, not served): the androidx RecyclerView.
package miuix.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The maker's overscroll spring; the androidx list keeps its own overscroll. */
    public void setSpringEnabled(boolean enabled) {
    }
}
