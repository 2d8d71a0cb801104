/*
 * Abstract base pager extending OriginalViewPager without adding members.
 */
package app.widget;

import androidx.viewpager.widget.OriginalViewPager;

public abstract class BaseViewPager extends OriginalViewPager {
}
