/*
 * Subclass of OriginalViewPager2 that only passes the given Context up.
 */
package app.pager;

import android.content.Context;

import androidx.viewpager2.widget.OriginalViewPager2;

public class ObservablePager extends OriginalViewPager2 {
    public ObservablePager(Context context) {
        super(context);
    }
}
