/*
 * Draws a row of tab titles for a ViewPager and keeps their colors in step with the selected page.
 * bindViewPager inflates the layout named by the adapter, which must implement
 * IViewPagerIndicatorAdapter, fills each child TextView with a title and its index as a tag, and
 * registers as the pager's page-change listener. Taps reach setCurrentItem through onClick, while
 * swipes reach onPageSelected; both set mSelectedItemIndex and then recolor the titles through
 * updateTitleUi.
 */
package com.miui.optimizecenter.widget.viewpager;

import com.miui.alterel.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miui.optimizecenter.Application;

public class ViewPagerIndicator extends FrameLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "ViewPagerIndicator";
    private ViewGroup mContentView;
    private ViewPager mViewPager;
    /**
     * -1 matches no child, so right after binding every title shows normalColor until a page is
     * selected or setCurrentItem runs.
     */
    private int mSelectedItemIndex = -1;
    private int selectedColor;
    private int normalColor;
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClicked(int index);
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ViewPagerIndicator);
        // The numeric defaults are ARGB color ints used when the attribute is absent from the XML.
        this.selectedColor = typedArray.getColor(R.styleable.ViewPagerIndicator_selectedColor, -16777216);
        this.normalColor = typedArray.getColor(R.styleable.ViewPagerIndicator_normalColor, -7829368);
        // Recycling is done only after both colors are read, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
    }

    /**
     * Does nothing before a successful bind; each child is cast to TextView, so the layout may
     * hold only TextViews.
     */
    private void updateTitleUi() {
        if (this.mContentView != null) {
            int size = this.mContentView.getChildCount();
            for (int i = 0; i < size; i++) {
                TextView title = (TextView) this.mContentView.getChildAt(i);
                title.setTextColor(i == this.mSelectedItemIndex ? this.selectedColor : this.normalColor);
            }
        }
    }

    public void bindViewPager(ViewPager viewPager) {
        Log.i(TAG, "bindViewPager");
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            // Throwing here happens before anything is inflated or registered, so the view keeps
            // its earlier state.
            if (adapter == null || !(adapter instanceof IViewPagerIndicatorAdapter)) {
                throw new RuntimeException("ViewPager adapter must be not null and implements IViewPagerIndicatorAdapter");
            }
            IViewPagerIndicatorAdapter indicatorAdapter = (IViewPagerIndicatorAdapter) adapter;
            // attachToRoot is false so nothing joins this view until the checks pass and addView
            // runs at the end.
            this.mContentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(indicatorAdapter.getLayoutId(), this, false);
            ViewGroup indicatorLayout = this.mContentView;
            if (indicatorLayout == null) {
                // An empty inflation hides the indicator rather than failing.
                setVisibility(View.GONE);
                return;
            }
            int childCount = indicatorLayout.getChildCount();
            // One title view per page is required, and at least two pages.
            if (childCount <= 1 || childCount != adapter.getCount()) {
                setVisibility(View.GONE);
                return;
            }
            Log.i(TAG, "bindViewPager: " + childCount);
            for (int i = 0; i < childCount; i++) {
                TextView tabTitleView = (TextView) this.mContentView.getChildAt(i);
                tabTitleView.setTextColor(this.normalColor);
                tabTitleView.setText(indicatorAdapter.getTitle(i));
                tabTitleView.setOnClickListener(this);
                // The boxed index stored here is what onClick reads back to know which page was
                // tapped.
                tabTitleView.setTag(i);
            }
            this.mViewPager = viewPager;
            // Registered only after validation, so a hidden indicator never receives page
            // callbacks.
            this.mViewPager.addOnPageChangeListener(this);
            addView(this.mContentView);
            setVisibility(View.VISIBLE);
        }
    }

    public int getNormalColor() {
        return this.normalColor;
    }

    public int getSelectedColor() {
        return this.selectedColor;
    }

    @Override
    public void onClick(View view) {
        int index = ((Integer) view.getTag()).intValue();
        // Tapping the already-selected title neither moves the pager nor notifies the item click
        // listener again.
        if (index == this.mSelectedItemIndex) {
            return;
        }
        setCurrentItem(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes update the highlight but, unlike setCurrentItem, do not call mItemClickListener.
        this.mSelectedItemIndex = position;
        updateTitleUi();
    }

    /**
     * Ignored before binding and for indices outside the adapter range; with three pages, index 3
     * or -1 does nothing.
     */
    public void setCurrentItem(int index) {
        ViewPager viewPager = this.mViewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            PagerAdapter adapter = this.mViewPager.getAdapter();
            if (index >= 0 && index < adapter.getCount()) {
                this.mSelectedItemIndex = index;
                updateTitleUi();
                // When this changes the page, the pager calls back onPageSelected with the same
                // index, which just recolors again.
                this.mViewPager.setCurrentItem(index);
                if (this.mItemClickListener != null) {
                    this.mItemClickListener.onItemClicked(index);
                }
            }
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setNormalColor(int normalColor) {
        // The argument is a color resource id resolved through the application's resources;
        // current titles keep their old color until the next updateTitleUi.
        this.normalColor = Application.getInstance().getResources().getColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = Application.getInstance().getResources().getColor(selectedColor);
    }
}
