/*
 * Presents scan results as a list of groups, with a clean button whose label shows the total
 * selected size. setData wraps the data model in a new WeChatGroupDataAdapter, registers this view
 * for item events and refreshes the button. notifyDataSetChanged later redraws the list and the
 * button after the data changes. Group, child and long-press events from the adapter are passed
 * straight to this view's ActionListener, while check changes only update the button. Scrolling
 * past the first row sets a flag that callers can read.
 */
package com.miui.optimizecenter.selmevio.wechat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.selmevio.wechat.adapter.WeChatGroupDataAdapter;
import com.miui.optimizecenter.selmevio.wechat.models.WeChatDataModel;
import com.miui.optimizecenter.selmevio.wechat.models.WeChatGroupModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import miui.text.ExtraTextUtils;

public class WeChatResultView extends LinearLayout implements View.OnClickListener, WeChatGroupDataAdapter.OnItemClickListener, AbsListView.OnScrollListener {
    private ListView mGroupItemListView;
    private Button mCleanButton;
    private WeChatDataModel mData;
    private WeChatGroupDataAdapter mAdapter;
    private ActionListener mActionListener;
    /**
     * Set once the list has scrolled away from its first row; nothing here clears it.
     */
    private boolean mHasSlideDown = false;

    public WeChatResultView(Context context) {
        super(context);
    }

    public WeChatResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeChatResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isHasSlideDown() {
        return mHasSlideDown;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Hidden at inflation and shown only when the data is empty.
     */
    private View emptyView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGroupItemListView = (ListView) findViewById(R.id.items);
        mCleanButton = (Button) findViewById(R.id.clean_button);
        mCleanButton.setOnClickListener(this);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility(GONE);
        mGroupItemListView.setOnScrollListener(this);
    }

    /**
     * The clean button is disabled whenever the empty view is shown.
     */
    private void showEmptyView() {
        emptyView.setVisibility(VISIBLE);
        mCleanButton.setEnabled(false);
    }


    /**
     * Must be called after inflation and before notifyDataSetChanged, which uses the adapter
     * created here. Each call replaces the adapter.
     */
    public void setData(WeChatDataModel modelData) {
        this.mData = modelData;
        mAdapter = new WeChatGroupDataAdapter(mData);
        mAdapter.setmOnItemClickListener(this);
        mGroupItemListView.setAdapter(mAdapter);
        refreshCleanButtonText();
        if (mData.isEmpty()) {
            showEmptyView();
        }
    }

    /**
     * The button is enabled only when the selection has a non-zero size. For example, with nothing
     * selected it shows the formatted zero size and cannot be pressed.
     */
    private void refreshCleanButtonText() {
        long fileSize = mData.getSelectSize();
        mCleanButton.setText(getResources().getString(R.string.mainbtn_text_quick_cleanup,
                ExtraTextUtils.formatFileSize(getContext(), fileSize)));
        mCleanButton.setEnabled(fileSize != 0);
    }

    /**
     * Redraws the list and the button from the current data, which must already be set through
     * setData.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        refreshCleanButtonText();
        if (mData.isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_button: {
                if (mActionListener != null) {
                    mActionListener.onCleanButtonClicked(v);
                }
                break;
            }
        }

    }

    @Override
    public void onItemCheckStatusChanged(View view) {
        refreshCleanButtonText();
    }

    @Override
    public void onGroupClicked(View view, WeChatGroupModel groupModel) {
        if (mActionListener != null) {
            mActionListener.onGroupClicked(view, groupModel);
        }
    }

    @Override
    public void onChildItemClicked(View view, BaseAppUselessModel model) {
        if (mActionListener != null) {
            mActionListener.onChildItemClicked(view, model);
        }
    }

    @Override
    public void onChildItemLongClicked(View view, BaseAppUselessModel model) {
        if (mActionListener != null) {
            mActionListener.onChildItemLongClicked(view, model);
        }
    }

    /**
     * The scroll state is not used; only the position reported to onScroll matters.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem is non-zero once the top row has scrolled out of view.
        if (firstVisibleItem != 0) {
            mHasSlideDown = true;
        }
    }

    public interface ActionListener {
        void onCleanButtonClicked(View view);

        void onGroupClicked(View view, WeChatGroupModel groupModel);

        void onChildItemClicked(View view, BaseAppUselessModel model);

        void onChildItemLongClicked(View view, BaseAppUselessModel model);
    }
}
