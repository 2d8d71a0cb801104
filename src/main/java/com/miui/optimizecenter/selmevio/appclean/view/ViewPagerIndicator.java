/*
 * Shows a horizontal row of equal-width text tabs, one per ViewPager page, with the selected tab
 * in its own colour. setViewPager builds the tabs from the adapter's page titles and subscribes to
 * page changes. A tap goes through setCurrentItem, which range-checks the index, recolours the
 * tabs, switches the pager and notifies the listener. A swipe reaches onPageSelected, which only
 * records the index and recolours.
 */
package com.miui.optimizecenter.selmevio.appclean.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miui.alterel.R;

public class ViewPagerIndicator extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

  private int normalColor;
  private int selectedColor;
  private ViewPager viewPager;
  /**
   * Starts at -1, so no tab is highlighted until a page is selected.
   */
  private int selectedIndex = -1;
  private OnItemClickListener itemClickListener;
  private int titleMargin;

  public ViewPagerIndicator(Context context) {
    this(context, null);
  }

  public ViewPagerIndicator(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Resources resources = context.getResources();
    selectedColor = resources.getColor(R.color.whatsapp_detail_title_selected);
    normalColor = resources.getColor(R.color.whatsapp_detail_title_normal);
    titleMargin = (int) resources.getDimension(R.dimen.op_whatsapp_detail_title_margin);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
  }

  /**
   * A zero width with weight 1 splits the row evenly; the tag holds the page index for onClick.
   * The first tab aligns to the view end and the others align to the start.
   */
  private void addTab(String label, int index) {
    Context context = getContext();
    TextView textView = new TextView(context);
    textView.setText(label);
    textView.setTextSize(14);
    textView.setTag(index);
    textView.setTextColor(normalColor);
    textView.setMaxLines(2);
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setPadding(titleMargin, 0, titleMargin, 0);
    textView.setGravity(Gravity.START);
    textView.setTextAlignment(index == 0
        ? TextView.TEXT_ALIGNMENT_VIEW_END
        : TextView.TEXT_ALIGNMENT_VIEW_START);
    LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
    textView.setLayoutParams(lp);
    textView.setOnClickListener(this);
    addView(textView);
  }

  @Override
  public void onClick(View v) {
    Integer index = (Integer) v.getTag();
    // A tap on the already selected tab does nothing.
    if (index == selectedIndex) {
      return;
    }
    setCurrentItem(index);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {
    selectedIndex = position;
    updateTabColors();
  }

  @Override
  public void onPageScrollStateChanged(int state) {}

  /**
   * Without a pager or adapter, or with an index outside [0, count), this does nothing; otherwise
   * the listener is told after the pager switches.
   */
  public void setCurrentItem(int currentItem) {
    if (viewPager == null || viewPager.getAdapter() == null) return;
    PagerAdapter adapter = viewPager.getAdapter();
    if (currentItem < 0 || currentItem >= adapter.getCount()) return;
    selectedIndex = currentItem;
    updateTabColors();
    viewPager.setCurrentItem(currentItem);
    if (itemClickListener != null) itemClickListener.onItemClicked(currentItem);
  }

  public void setItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * The pager must already have an adapter; each page title must be non-null because it is
   * converted with toString.
   */
  public void setViewPager(ViewPager viewPager) {
    if (viewPager == null) return;
    PagerAdapter adapter = viewPager.getAdapter();
    if (adapter == null) return;
    this.viewPager = viewPager;
    viewPager.addOnPageChangeListener(this);
    int count = adapter.getCount();
    for (int i = 0; i < count; ++ i) {
      String savedTitle = adapter.getPageTitle(i).toString();
      addTab(savedTitle, i);
    }
  }

  /**
   * Every child must be a TextView, as addTab creates them.
   */
  private void updateTabColors() {
    int count = getChildCount();
    for (int i = 0; i < count; ++ i) {
      TextView item = (TextView) getChildAt(i);
      int color = (i == selectedIndex) ? selectedColor : normalColor;
      item.setTextColor(color);
    }
  }

  public static interface OnItemClickListener {
    void onItemClicked(int index);
  }
}
