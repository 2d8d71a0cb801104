/*
 * Supplies views and data to an ExpandableListView whose position 0 is a fixed top header; every
 * other group is a cleanup category holding child entries. App cache entries can expand inline.
 * Their own cache items are not list children; they are added as sub-rows inside the child view's
 * sub container. Sub-row views are pooled in cacheView, which all child views share: each rebind
 * or collapse returns a container's rows to the pool before new rows are taken. Group, child and
 * sub views all receive the same event handler and this adapter, which they call back to redraw
 * after a check change.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alterel.sdk.R;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheGroupModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheModel;
import com.miui.optimizecenter.manager.uselessmodel.CommonGroupModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CommonMultiListAdapter extends android.widget.BaseExpandableListAdapter implements View.OnClickListener{
    private List<CommonGroupModel> mGroupData = new ArrayList<CommonGroupModel>();
    private EventHandler mEventHandler;
    /**
     * A pool of detached sub-row views. recycleSub fills it, and getSubView takes from its head
     * before inflating a new view.
     */
    private LinkedList<View> cacheView = new LinkedList<View>();

    public CommonMultiListAdapter(EventHandler handler) {
        mEventHandler = handler;
    }

    public void updateData(List<CommonGroupModel> groupData) {
        // Stores the caller's list itself and does not notify; the new data shows on the next
        // notifyDataSetChanged.
        mGroupData = groupData;
    }

    @Override
    public int getGroupCount() {
        return mGroupData == null ? 0 : mGroupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        CommonGroupModel groupModel = getGroup(groupPosition);
        return (groupModel == null || groupModel.getChildren() == null) ? 0 : groupModel.getChildren().size();
    }

    @Override
    public CommonGroupModel getGroup(int groupPosition) {
        // A position past the end gives null. The view builders react to null by requesting a
        // redraw.
        return groupPosition < mGroupData.size() ? mGroupData.get(groupPosition) : null;
    }

    @Override
    public AbsUselessModel getChild(int groupPosition, int childPosition) {
        CommonGroupModel groupModel = getGroup(groupPosition);
        return (groupModel != null && groupModel.getChildren() != null && childPosition < groupModel.getChildren().size())
                ? (AbsUselessModel) groupModel.getChildren().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // These ids are unique only while a group has fewer than 1000 children. For example, group
        // 2, child 5 gives 2005, and group 1, child 1005 would give the same id.
        return groupPosition * 1000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable through the list. Taps are handled by the click listener
        // this adapter puts on each child view.
        return false;
    }

    protected int getGroupLayout() {
        return R.layout.op_common_list_item_group_view;
    }

    protected int getChildLayout() {
        return R.layout.op_common_list_item_child_view;
    }

    protected int getSubLayout() {
        return R.layout.op_common_list_item_sub_view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        // The tag holds the group position the view was last bound to, which tells the top header
        // apart from a group header when a view is reused.
        Integer prePos = -1;
        if (null != view) {
            Object obj = view.getTag();
            if (obj instanceof Integer) {
                prePos = (Integer) view.getTag();
            } else {
                // A view tagged with anything else cannot be classified, so it is dropped and a
                // fresh one is inflated.
                view = null;
            }
        }

        if (groupPosition == 0) {
            // For example, a recycled view tagged 3 that is offered for position 0 has prePos 3,
            // so the top layout is inflated. A view tagged 0 offered for position 3 is replaced by
            // a group layout.
            if (view == null || prePos != 0) {
                view = View.inflate(parent.getContext(), R.layout.op_common_list_top, null);
            }
        } else {
            if (view == null || prePos == 0) {
                view = View.inflate(parent.getContext(), getGroupLayout(), null);
            }
            CommonListItemGroupView v = (CommonListItemGroupView) view;
            v.setEventHandler(mEventHandler);
            v.setExpanded(isExpanded);
            // The adapter must be set before the check button can fire, because the button's
            // handler calls notifyDataSetChanged on it.
            v.setAdapter(this);
            CommonGroupModel groupModel = getGroup(groupPosition);
            if (groupModel != null) {
                v.fillData(mGroupData.get(groupPosition), groupPosition);
            } else {
                notifyDataSetChanged();
            }
            // An expanded group's card continues into its children, so only a collapsed group uses
            // the card-end background.
            if (isExpanded) {
                v.getContentView().setBackgroundResource(R.drawable.list_item_background_light);
            } else {
                v.getContentView().setBackgroundResource(R.drawable.list_card_last_item_2);
            }
        }
        // The tag is written for both kinds of view so the next reuse can be classified.
        view.setTag(Integer.valueOf(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(parent.getContext(), getChildLayout(), null);
            // The listener is set only on new views; recycled child views keep it. onClick reads
            // the bound model from the tag set below.
            view.setOnClickListener(this);
        }
        CommonListItemChildView v = (CommonListItemChildView) view;
        v.setEventHandler(mEventHandler);

        AbsUselessModel child = getChild(groupPosition, childPosition);
        if (child != null) {
            v.fillData(child, groupPosition, childPosition);

            v.setAdapter(this);
            view.setTag(child);
            LinearLayout sub = (LinearLayout) view.findViewById(R.id.sub);
            // Previous sub-rows go back to the pool first, so a recycled child view never keeps
            // rows from the entry it showed before.
            recycleSub(sub);

            if (child instanceof AppCacheGroupModel && ((AppCacheGroupModel) child).isExpanded()) {
                addView(parent.getContext(), (AppCacheGroupModel) child, sub,groupPosition,childPosition);
            } else {
                sub.setVisibility(View.GONE);
            }

            // The last child ends the group card unless it is expanded. In that case its last
            // sub-row carries the card end instead.
            if (isLastChild
                    && (!(child instanceof AppCacheGroupModel) || !((AppCacheGroupModel) child).isExpanded())) {
                v.getContentView().setBackgroundResource(R.drawable.list_card_last_item_2);
            } else {
                v.getContentView().setBackgroundResource(R.drawable.list_item_background_light);
            }
        } else {
            notifyDataSetChanged();
        }
        return view;
    }
    
    private void addView(Context context, AppCacheGroupModel groupModel, LinearLayout child, int groupPosition, int childPosition) {
        child.setVisibility(View.VISIBLE);
        List<AppCacheModel> cacheList = (List<AppCacheModel>) groupModel.getChildren();

        if (cacheList != null) {
            // The number of children in the list group, used to tell whether this entry is the
            // group's last child.
            final int grougCount = this.getChildrenCount(groupPosition);
            int size = cacheList.size();
            for (int i = 0; i < size; i++) {
                AppCacheModel model = cacheList.get(i);
                
                View sub = getSubView(context,model);
                child.addView(sub);
                // For example, an entry with 3 cache items at child 4 of a group with 5 children
                // gives items 0 and 1 the middle background. Item 2 gets the card-end background
                // because 4 equals 5 - 1; at child 2, item 2 would get the section-end background.
                if (i == size - 1) { // last-sub
                    if (childPosition == (grougCount - 1)) {
                        sub.setBackgroundResource(R.drawable.list_card_last_item_3); 
                    } else {
                        sub.setBackgroundResource(R.drawable.list_sec_last_item_background_light);
                    }
                } else {
                    sub.setBackgroundResource(R.drawable.list_sec_middle_item_background_light);
                }
            }
        }
    }

    public View getSubView(Context context,AppCacheModel model) {
        View view;
        if (cacheView.size() > 0) {
            // remove() takes the head of the pool. A pooled view keeps its old model and listeners
            // until fillData rebinds it.
            view = cacheView.remove();
        } else {
            view = View.inflate(context, getSubLayout(), null);
        }
        CommonListItemSubView v = (CommonListItemSubView) view;
        v.setEventHandler(mEventHandler);
        v.fillData(model);
        v.setAdapter(this);
        
        return view;
    }

    public void recycleSub(LinearLayout view) {
        int count = view.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // Children are pooled before removeAllViews detaches them, so each can later be
                // added to another container.
                cacheView.add(view.getChildAt(i));
            }
            view.removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        
        AbsUselessModel model = (AbsUselessModel) v.getTag();
        if (model != null) {
            // Entries of scan type 1 must be AppCacheGroupModel instances and toggle their inline
            // sub-rows; every other entry opens the item menu.
            if (model.getScanType() != 1) {
                ListItemMenu cm = new ListItemMenu(v.getContext(), mEventHandler);
                cm.ShowMenu(model);
            } else {
                AppCacheGroupModel appGroup = (AppCacheGroupModel)(model);
                LinearLayout view = (LinearLayout) v.findViewById(R.id.sub);
                // Sub-rows are pooled in both branches: collapsing leaves the container empty, and
                // expanding refills it from scratch.
                recycleSub(view);
                CommonListItemChildView childView = (CommonListItemChildView) v;
                
                // Expansion is applied directly to this view and to the model, without
                // notifyDataSetChanged. The flag stored on the model lets getChildView rebuild the
                // same state later.
                if (appGroup.isExpanded()) {
                    view.setVisibility(View.GONE);
                    appGroup.setExpand(false);
                    childView.setExpanded(false);
                    // Once collapsed, the last child of its group ends the card again.
                    if (appGroup.getChildPosition() == getChildrenCount(appGroup.getGroupPosition()) - 1) {
                        childView.getContentView().setBackgroundResource(R.drawable.list_card_last_item_2);
                    } else {
                        childView.getContentView().setBackgroundResource(R.drawable.list_item_background_light);
                    }
                } else {
                    appGroup.setExpand(true);
                    addView(v.getContext(),appGroup,view,appGroup.getGroupPosition(), appGroup.getChildPosition());
                    childView.setExpanded(true);
                    // When expanded, the row is never the card end, because its sub-rows follow
                    // it.
                    childView.getContentView().setBackgroundResource(R.drawable.list_item_background_light);
                }
            }
        }
    }
}
