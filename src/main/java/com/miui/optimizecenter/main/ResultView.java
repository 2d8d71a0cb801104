/*
 * Shows scan results in an expandable list above a clean button. setData wraps the data in a
 * MainAdapter, registers this view as the adapter's listener, expands every group and colours the
 * button by the total size. Adapter callbacks, which carry positions, are turned into model
 * objects and forwarded to the host's ActionListener. When the selection changes, the button label
 * and enabled state are refreshed from the selected size. The list and button are found in
 * onFinishInflate, so setData must not be called before that.
 */
package com.miui.optimizecenter.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alterel.sdk.R;
import com.miui.optimizecenter.common.AutoPasteListView;
import com.miui.optimizecenter.deepclean.tencent.models.WeChatQQGroupModel;
import com.miui.optimizecenter.main.adapter.MainAdapter;
import com.miui.optimizecenter.main.models.NormalScanDataManager;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import miui.text.ExtraTextUtils;

/**
 * This view is itself the listener for the button, the list's scrolling and the adapter. Every
 * event passes through these methods before it reaches mActionListener.
 */
public class ResultView extends LinearLayout implements
        View.OnClickListener,
        AbsListView.OnScrollListener,
        AutoPasteListView.ScrollPercentChangeListener,
        MainAdapter.ActionListener{

    /**
     * Host callbacks. Child clicks arrive as model objects that have already been resolved through
     * the adapter.
     */
    public static interface ActionListener {
        void onChildItemClicked(View view, BaseAppUselessModel data);
        void onChildItemLongClicked(View view, BaseAppUselessModel data);
        void onCleanButtonClicked(View view);
        void onListScrollPercentChange(float percent);
        void onGroupClicked(View view, WeChatQQGroupModel group);
    }

    private AutoPasteListView mGroupItemListView;

    private Button mCleanButton;
    private ActionListener mActionListener;
    private MainAdapter mAdapter;
    private NormalScanDataManager mData;
    /**
     * Set to true once the first visible list item is no longer item 0. Nothing in this class sets
     * it back to false.
     */
    private boolean mHasSlideDown = false;

    public ResultView(Context context) {
        super(context);
    }

    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isHasSlideDown() {
        return  mHasSlideDown;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGroupItemListView = (AutoPasteListView) findViewById(R.id.items);
        mCleanButton = (Button) findViewById(R.id.clean_button);

        mCleanButton.setOnClickListener(this);
        mGroupItemListView.setOnScrollListener(this);
        mGroupItemListView.setOnScrollPercentChangeListener(this);
    }

    /**
     * Each call builds a fresh adapter for the given data and replaces the previous one.
     */
    public void setData(NormalScanDataManager data) {
        mData = data;
        mAdapter = new MainAdapter(data);
        mAdapter.setActionListener(this);
        mGroupItemListView.setAdapter(mAdapter);
        refreshCleanButtonText();
        // Runs after setAdapter, so getGroupCount reflects the new data and every group starts
        // expanded.
        for(int i = 0; i < mAdapter.getGroupCount(); i++) {
            mGroupItemListView.expandGroup(i);
        }

        // The colour follows the total size, not the selected size. For example, a total of
        // 30,000,000 is NORMAL and gets clean_button_yello_selector.
        switch (GarbageSizeLevel.getLevel(mData.getSize())) {
            case LOW:
                mCleanButton.setBackgroundResource(R.drawable.clean_button_blue_selector);
                break;
            case NORMAL:
                mCleanButton.setBackgroundResource(R.drawable.clean_button_yello_selector);
                break;
            case HIGH:
                mCleanButton.setBackgroundResource(R.drawable.clean_button_orange_selector);
                break;
        }
    }

    /**
     * The label embeds the selected size as formatted by ExtraTextUtils. A selected size of 0
     * disables the button.
     */
    private void refreshCleanButtonText() {
        long selectedSize = mData.getSelectSize();
        mCleanButton.setText(getResources().getString(R.string.mainbtn_text_quick_cleanup,
                ExtraTextUtils.formatFileSize(getContext(), selectedSize)));
        mCleanButton.setEnabled(selectedSize != 0);
    }

    /**
     * Call this after the data changes so the list rows and the button label stay in step.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        refreshCleanButtonText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_button:
                if(mActionListener != null) {
                    mActionListener.onCleanButtonClicked(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Called repeatedly while scrolling. A value of 0 leaves the flag as it is.
        if(firstVisibleItem != 0) {
            mHasSlideDown = true;
        } 
    }

    @Override
    public void onGroupItemClick(View v, int groupPosition) {
        // A tap on a group header toggles it. Expanding animates, but collapsing does not.
        if(mGroupItemListView.isGroupExpanded(groupPosition)) {
            mGroupItemListView.collapseGroup(groupPosition);
        }else{
            mGroupItemListView.expandGroup(groupPosition, true);
        }
    }

    /**
     * The positions are resolved to a model with getChildData before forwarding. Nothing is sent
     * when no listener is set.
     */
    @Override
    public void onItemClick(View v, int gourpPosition, int itemPosition) {
        if(mActionListener != null) {
            mActionListener.onChildItemClicked(v, mAdapter.getChildData(gourpPosition, itemPosition));
        }
    }

    @Override
    public void onLongItemCLick(View v, int groupPosition, int itemPosition) {
        if(mActionListener != null) {
            mActionListener.onChildItemLongClicked(v, mAdapter.getChildData(groupPosition, itemPosition));
        }
    }

    @Override
    public void onSelectItemChanged() {
        refreshCleanButtonText();
    }

    /**
     * Sub-items are reached only under children that are BaseGroupModel. For any other child the
     * tap is dropped. A sub-item is reported through the same onChildItemClicked callback as a
     * direct child.
     */
    @Override
    public void onSubItemClicked(View v, int groupPosition, int childPosition, int subPosition) {
        if(mActionListener != null) {
            BaseAppUselessModel model = mAdapter.getChildData(groupPosition, childPosition);
            if(model != null && model instanceof BaseGroupModel) {
                mActionListener.onChildItemClicked(v, ((BaseGroupModel)model).getChildAt(subPosition));
            }
        }
    }

    @Override
    public void onScrollPercentChange(float percent) {
        if(mActionListener != null) {
            mActionListener.onListScrollPercentChange(percent);
        }
    }

}
