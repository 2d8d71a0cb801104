/*
 * Base adapter for groups of child items, shown as one flattened list in mShowingData, with an
 * optional spinner header view at adapter position 0. mGroupList and mShowingData are filled
 * outside this class, and subclasses supply expand, collapse and updateShowingData. Positions are
 * translated between the adapter and the data by the header count, and items are located by their
 * group and child index. syncHeaderCount keeps mHeaderCount in step with whether a header view is
 * set and data exists, sending the matching insert or remove notification.
 */
package com.miui.optimizecenter.common;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.appcleaner.adapter.ActionListener;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import java.util.ArrayList;
import java.util.List;

import adapter.GroupItem;
import app.listview.AdapterDataProvider;

public abstract class ExpandableAdapter extends RecyclerView.Adapter implements AdapterDataProvider {
  public static final String PAYLOAD_UPDATE_ITEM = "update_item";
  public static final int TYPE_ITEM_ITEM = 11;
  public static final int TYPE_ITEM_HEAD = 10;
  /**
   * isSpinnerHeaderViewType matches only this type; in PinnedHeaderExpandableRecyclerView,
   * TYPE_ITEM_ITEM rows take one grid span each.
   */
  public static final int TYPE_SPINNER_HEADER = 13;
  public ActionListener mActionListener;
  public List<List<?>> mChildList;
  public List<ExpandableGroup> mGroupList;
  /**
   * Always 0 or 1, and changed only by syncHeaderCount.
   */
  protected int mHeaderCount = 0;
  protected View mSpinnerHeaderView;
  /**
   * Flattened rows on screen; indexes here are data positions, equal to adapter positions minus
   * mHeaderCount.
   */
  public List<Object> mShowingData = new ArrayList();

  public ExpandableAdapter() {
    this.mGroupList = new ArrayList();
    this.mChildList = new ArrayList();
  }

  public abstract void clickHead(MotionEvent event, View view, int position);

  public void collapseAllItem() {
    for (int i = 0; i < this.mGroupList.size(); ++i) {
      this.collapseGroup(i);
    }
  }

  public abstract void collapseGroup(int groupPosition);

  public boolean eventInView(View view, MotionEvent event) {
    Rect rect = new Rect();
    view.getGlobalVisibleRect(rect);
    return rect.contains((int)event.getX(), (int)event.getY());
  }

  public abstract void expandGroup(int groupPosition);

  /**
   * Both overloads give the item's adapter position, or -1 if it is not shown, since toAdapterPos
   * passes negatives through.
   */
  public int getPosition(BaseAppUselessModel baseAppUselessModel) {
    return this.toAdapterPos(this.mShowingData.indexOf(baseAppUselessModel));
  }

  public int getPosition(Object item) {
    return this.toAdapterPos(this.mShowingData.indexOf(item));
  }

  @Override
  public List<?> getAdapterData() {
    return this.mShowingData;
  }

  /**
   * Index within the owning group's child list; -1 when no group holds the item.
   */
  public int getChildItemPosition(Object item) {
    int groupItemPosition = this.getGroupItemPosition(item);
    if (groupItemPosition == -1) {
      return -1;
    }
    List<?> childs = this.mGroupList.get(groupItemPosition).getChilds();
    return childs.indexOf(item);
  }

  public ExpandableGroup getGroupData(int groupPosition) {
    return this.mGroupList == null ? null : this.mGroupList.get(groupPosition);
  }

  /**
   * GroupItem instances are looked up among the groups themselves. Any other item is found by
   * scanning each group's children, and the first matching group wins. Null or unknown items give
   * -1.
   */
  public int getGroupItemPosition(Object item) {
    if (item instanceof GroupItem) {
      return this.mGroupList.indexOf(item);
    }

    if (item != null) {
      for (int i = 0; i < this.mGroupList.size(); ++i) {
        List<?> childs = this.mGroupList.get(i).getChilds();
        if (childs.contains(item)) {
          return i;
        }
      }
    }

    return -1;
  }

  public int getGroupItemShowingPosition(Object item) {
    return toAdapterPos(mShowingData.indexOf(item));
  }

  /**
   * Adapter position of a group's row, or -1 for an index out of range or a group that is not
   * shown.
   */
  public int getHeadPos(int groupPosition) {
    return groupPosition >= 0 && groupPosition < this.mGroupList.size() ? this.toAdapterPos(this.mShowingData.indexOf(this.mGroupList.get(groupPosition))) : -1;
  }

  public int getHeaderCount() {
    return mHeaderCount;
  }

  @Override
  public int getItemCount() {
    return this.mShowingData.size() + this.mHeaderCount;
  }

  /**
   * Returns {group index, child index} for an adapter position; header or out-of-range positions
   * give {-1, -1}.
   */
  public int[] getItemPositions(int position) {
    int[] ret = new int[]{-1, -1};
    int pos = this.toDataPos(position);
    if (pos >= 0 && pos < this.mShowingData.size()) {
      ret[0] = this.getGroupItemPosition(this.mShowingData.get(pos));
      ret[1] = this.getChildItemPosition(this.mShowingData.get(pos));
    }

    return ret;
  }

  public boolean isSpinnerHeaderViewType(int viewType) {
    return viewType == 13;
  }

  public void notifyDataRangeChanged() {
    if (this.mShowingData.size() > 0) {
      this.notifyItemRangeChanged(this.mHeaderCount, this.mShowingData.size());
    }
  }

  public void notifyDataSetReplaced(int count) {
    this.notifyDataSetReplaced(count, mHeaderCount);
  }

  /**
   * Reports a change of row count from count to the current size, starting at startPosition. E.g.
   * count 5 with size 8 changes 5 rows and inserts 3 at start+5; count 8 with size 5 changes 5
   * rows and removes 3 at start+5.
   */
  public void notifyDataSetReplaced(int count, int startPosition) {
    int size = this.mShowingData.size();
    int min = Math.min(count, size);
    if (min > 0) {
      this.notifyItemRangeChanged(startPosition, min);
    }

    if (size > count) {
      this.notifyItemRangeInserted(startPosition + count, size - count);
    } else if (size < count) {
      this.notifyItemRangeRemoved(startPosition + size, count - size);
    }

    // Runs after the range notices, since emptying or filling the data can also add or drop the
    // header.
    this.syncHeaderCount();
  }

  public void performOnCreateStickyViewHolder(View view, RecyclerView recyclerView) {
  }

  public void setActionListener(ActionListener listener) {
    this.mActionListener = listener;
  }

  public void setSpinnerHeaderView(View view) {
    if (mSpinnerHeaderView == view) {
      return;
    }

    mSpinnerHeaderView = view;
    syncHeaderCount();
  }

  // Returns the header count before the sync
  protected int syncHeaderCount() {
    // The header exists only when a view is set and at least one data row is shown.
    int headerCount = this.hasSpinnerHeader() ? 1 : 0;
    int oldHeaderCount = this.mHeaderCount;
    if (oldHeaderCount != headerCount) {
      this.mHeaderCount = headerCount;
      if (oldHeaderCount == 0 && headerCount == 1) {
        this.notifyItemInserted(0);
      } else if (oldHeaderCount == 1 && headerCount == 0) {
        this.notifyItemRemoved(0);
      }
    }

    return oldHeaderCount;
  }

  public int toAdapterPos(int dataPos) {
    // Negative positions such as -1 from indexOf are returned unchanged.
    return dataPos < 0 ? dataPos : dataPos + this.mHeaderCount;
  }

  public int toDataPos(int adapterPos) {
    // Positions inside the header give -1; e.g. with one header, adapter position 3 is data
    // position 2.
    return adapterPos < this.mHeaderCount ? -1 : adapterPos - this.mHeaderCount;
  }

  /**
   * Toggles a group from its adapter row; positions out of range and rows that are not
   * BaseGroupModel are ignored.
   */
  public void updateExpandState(int adapterPos) {
    int dataPos = this.toDataPos(adapterPos);
    if (dataPos >= 0 && dataPos < this.mShowingData.size()) {
      Object item = this.mShowingData.get(dataPos);
      if (item instanceof BaseGroupModel) {
        BaseGroupModel model = (BaseGroupModel) item;
        if (model.isExpand) {
          collapseGroup(getGroupItemPosition(model));
          return;
        }
        expandGroup(getGroupItemPosition(model));
      }
    }
  }

  /**
   * expanded is the current state: true collapses, false expands.
   */
  public void updateExpandState(ExpandableGroup baseGroup, boolean expanded) {
    if (baseGroup != null) {
      int groupItemPosition = getGroupItemPosition(baseGroup);
      if (groupItemPosition != -1) {
        if (expanded) {
          collapseGroup(groupItemPosition);
        } else {
          expandGroup(groupItemPosition);
        }
      }
    }
  }

  public abstract void updateShowingData(Object data);

  private boolean hasSpinnerHeader() {
    return this.mSpinnerHeaderView != null && !this.mShowingData.isEmpty();
  }
}
