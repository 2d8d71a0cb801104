// Stand-in for miuix.springback.view.SpringBackLayout (the maker's UI library, not served): a
// container that holds one scrolling child; the overscroll spring is left out.
package miuix.springback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SpringBackLayout extends FrameLayout {
    public SpringBackLayout(Context context) {
        super(context);
    }

    public SpringBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
