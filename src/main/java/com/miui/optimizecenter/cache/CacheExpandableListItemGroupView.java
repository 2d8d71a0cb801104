/*
 * Header row view for one cache group in the expandable list, showing the icon, title, formatted
 * size, a tri-state check button and an expand indicator. fillData binds a model and its group
 * position, and the click handlers read that stored data later. A tap sends an expand or collapse
 * request, a long press opens an item menu, and a change to the check button sends a state-changed
 * event.
 */
package com.miui.optimizecenter.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.common.BaseExpandableListItemGroupView;
import com.miui.optimizecenter.common.ListItemMenu;
import com.miui.optimizecenter.event.ExpandListGroupEvent;
import com.miui.optimizecenter.event.ListGroupStateChangedEvent;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheGroupModel;
import com.miui.optimizecenter.util.ImageUtil;

import miui.text.ExtraTextUtils;

public class CacheExpandableListItemGroupView extends
        BaseExpandableListItemGroupView<AppCacheGroupModel>
        implements StateButton.OnStateChangeListener, View.OnLongClickListener {
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mStatusView;
    private TextView mSizeView;
    private StateButton mStateCheck;
    private ImageView mIndicatorView;

    private AppCacheGroupModel mData;
    /**
     * -100 means no position has been bound yet. onClick ignores taps until fillData replaces it.
     */
    private int mGroupPos = -100;


    public CacheExpandableListItemGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheExpandableListItemGroupView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIconView = (ImageView) findViewById(R.id.icon);
        mTitleView = (TextView) findViewById(R.id.name);
        mStatusView = (TextView) findViewById(R.id.status);
        mSizeView = (TextView) findViewById(R.id.size);
        mStateCheck = (StateButton) findViewById(R.id.check);
        mIndicatorView = (ImageView) findViewById(R.id.indicator);
        // The views are looked up here after inflation, so fillData can only run once the layout
        // has been inflated.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void fillData(AppCacheGroupModel data, int groupPos) {
        // The listener is detached while the model's state is applied, so any callback from
        // setState during binding cannot reach onStateChanged and send an event. It is reattached
        // as the last step.
        mStateCheck.setOnStateChangeListener(null);
        mData = data;
        mGroupPos = groupPos;
        ImageUtil.diplay("pkg_icon://".concat(data.getPackageName()),
                mIconView, ImageUtil.OPTIONS_NO_CACHE_DISK, R.drawable.icon_def);
        mTitleView.setText(data.getName());
        mSizeView.setText(ExtraTextUtils.formatFileSize(getContext(), data.getSize()));
        mStateCheck.setState(data.getState());
        // The keep hint is shown only for unchecked groups. Otherwise the text is cleared, so a
        // view earlier bound to an unchecked group does not keep the hint.
        if(data.getState()== StateButton.State.UNCHECK){
            mStatusView.setText(R.string.hints_list_item_keep);
        } else {
            mStatusView.setText("");
        }
        mStateCheck.setOnStateChangeListener(this);
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        if (expanded) {
            // An expanded group shows the close arrow and a collapsed group shows the open arrow.
            mIndicatorView.setImageResource(miui.R.drawable.expander_close_light);
        } else {
            mIndicatorView.setImageResource(miui.R.drawable.expander_open_light);
        }
    }

    @Override
    public void onClick(View v) {
        if (mData == null || mGroupPos == -100) {
            return;
        }
        // Event 2026 carries the negated expanded flag, meaning the state being requested.
        // Example: a collapsed group sends true to ask to be expanded.
        mEventHandler.sendEventMessage(2026,
                ExpandListGroupEvent.create(mGroupPos, mData.getPackageName(), !mIsExpanded, mData.getChildCount()));
    }

    @Override
    public boolean onLongClick(View v) {
        ListItemMenu cm = new ListItemMenu(getContext(), mEventHandler);
        cm.ShowLongMenu(mData);
        // Returning true consumes the long press, so a click is not also performed after the menu
        // opens.
        return true;
    }

    @Override
    public void onStateChanged(View v, StateButton.State checkState) {
        // The state sent is read back from the button rather than taken from checkState. mData is
        // set here because the listener is only attached at the end of fillData.
        mEventHandler.sendEventMessage(2027,
                ListGroupStateChangedEvent.create(mData.getPackageName(),
                        mData.getName(), mStateCheck.getState()));
    }
}
