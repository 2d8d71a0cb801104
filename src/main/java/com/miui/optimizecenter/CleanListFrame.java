/*
 * Wraps an AutoPasteListView that is looked up by id once the layout is inflated, and keeps the
 * adapter it is given so that expandListAllGroup can walk every group. Every method dereferences
 * mCleanListView, so none of them can run before onFinishInflate has set it. Expand and collapse
 * calls catch any exception and ignore it, so bad positions or a missing adapter do nothing
 * visible.
 */
package com.miui.optimizecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alterel.sdk.R;
import com.miui.optimizecenter.common.AutoPasteListView;
import com.miui.optimizecenter.common.CommonMultiListAdapter;

public class CleanListFrame extends RelativeLayout {

    private AutoPasteListView mCleanListView;
    private CommonMultiListAdapter mAdapter;

    public CleanListFrame(Context context) {
        this(context, null);
    }

    public CleanListFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanListFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // findViewById returns null if the inflated layout has no view with this id, and every
        // later method dereferences this field.
        mCleanListView = (AutoPasteListView) findViewById(R.id.clean_list);
    }

    public void setOnScrollPercentChangeListener(AutoPasteListView.ScrollPercentChangeListener listener) {
        mCleanListView.setOnScrollPercentChangeListener(listener);
    }

    public void setListAdapter(CommonMultiListAdapter adapter) {
        mAdapter = adapter;
        mCleanListView.setAdapter(adapter);
    }

    public void expandListAllGroup() {
        try {
            // The group count is read again on each pass. If setListAdapter was never called,
            // mAdapter is null, the exception is caught, and no group expands.
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mCleanListView.expandGroup(i);
            }
        } catch (Exception e) {
        }
    }

    public void expandListGroup(int groupPos) {
        try {
            mCleanListView.expandGroup(groupPos);
        } catch (Exception e) {
        }
    }

    public void collapseListGroup(int groupPos) {
        try {
            mCleanListView.collapseGroup(groupPos);
        } catch (Exception e) {
        }
    }

    /**
     * GONE takes the list out of the layout entirely, so it no longer uses any space in the frame.
     */
    public void showFinishUI() {
        mCleanListView.setVisibility(View.GONE);
    }

    public void showListUI() {
        mCleanListView.setVisibility(View.VISIBLE);
    }

}
