/*
 * Binds one group header row of the expandable cleanup list. It shows a title chosen by the
 * group's list type, the formatted size and a tri-state check button, and flips the expand
 * indicator. A tap does not expand the row itself. Instead it sends event 2025 with the bound
 * position, the type and the opposite of the current expansion, so fillData must have run first.
 * Changing the check button toggles the bound model and asks the shared adapter to redraw every
 * row, so setAdapter must be called before the button can change.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.cache.StateButton;
import com.miui.optimizecenter.event.NotifyExpandListCommonGroupEvent;
import com.miui.optimizecenter.event.NotifyListUpdateEvent;
import com.miui.optimizecenter.manager.uselessmodel.CommonGroupModel;

import miui.R$drawable;
import miui.text.ExtraTextUtils;

public class CommonListItemGroupView extends BaseExpandableListItemGroupView<CommonGroupModel>
        implements StateButton.OnStateChangeListener, View.OnClickListener {
    private TextView mTitleView;
    private TextView mSizeView;
    private StateButton mCheckStatue;
    private ImageView mIndicatorView;
    private View mLine;
    private View mContent;
    private CommonGroupModel mData;
    private int mGroupPos = -100; // -100 means no group has been bound yet
    private EventHandler mEventHandler;
    private CommonMultiListAdapter adapter;

    public CommonListItemGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonListItemGroupView(Context context) {
        this(context, null);
    }
    
    public View getContentView() {
        return mContent;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = (TextView) findViewById(R.id.left_text);
        mSizeView = (TextView) findViewById(R.id.right_text);
        mCheckStatue = (StateButton) findViewById(R.id.check);
        mIndicatorView = (ImageView) findViewById(R.id.indicator);
        mLine = findViewById(R.id.line);
        mContent = findViewById(R.id.main_content);
        setOnClickListener(this);
    }
    
    @Override
    public void setEventHandler(EventHandler handler) {
        mEventHandler = handler;
    }

    @Override
    public void fillData(CommonGroupModel model, int groupPos) {
        // The listener is detached while the model's state is written into the button. Any change
        // notification during binding then cannot reach onStateChanged and toggle the model a
        // second time; the listener is reattached at the end.
        mCheckStatue.setOnStateChangeListener(null);
        mData = model;
        mGroupPos = groupPos;
        // A type other than these five leaves the title unchanged, which on a recycled view is the
        // previous group's title.
        if (model.getType() == NotifyListUpdateEvent.ListType.CACHE) {
            mTitleView.setText(R.string.hints_cache_header_left);
        } else if (model.getType() == NotifyListUpdateEvent.ListType.APK) {
            mTitleView.setText(R.string.hints_apk_header_left);
        } else if (model.getType() == NotifyListUpdateEvent.ListType.RESIDUAL) {
            mTitleView.setText(R.string.hints_residual_header_left);
        } else if (model.getType() == NotifyListUpdateEvent.ListType.AD) {
            mTitleView.setText(R.string.hints_ad_header_left);
        } else if (model.getType() == NotifyListUpdateEvent.ListType.MEMORY) {
            mTitleView.setText(R.string.hints_memory_header_left);
        }
        // The adapter puts its top header at position 0, so position 1 is the first real group and
        // gets no divider line.
        if (groupPos == 1) {
            mLine.setVisibility(View.GONE);
        } else {
            mLine.setVisibility(View.VISIBLE);
        }
        // The size comes from getNoStateSize, not from a value tied to the check state.
        mSizeView.setText(ExtraTextUtils.formatFileSize(getContext(), model.getNoStateSize()));
        
        mCheckStatue.setState(model.getState());
        
        mCheckStatue.setOnStateChangeListener(this);
    }
    
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        
        // An expanded group shows the close icon and a collapsed one the open icon.
        if (expanded) {
            mIndicatorView.setImageResource(R$drawable.expander_close_light);
        } else {
            mIndicatorView.setImageResource(R$drawable.expander_open_light);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the first fillData are ignored, because mGroupPos still holds the -100
        // value.
        if (mData != null && mGroupPos != -100) {
            mEventHandler.sendEventMessage(
                    2025,
                    NotifyExpandListCommonGroupEvent.create(mGroupPos, mData.getType(), !mIsExpanded));
        }
    }

    @Override
    public void onStateChanged(View v, StateButton.State state) {
        // The new button state is not read. The model toggles its own state, and the adapter
        // redraw rebinds every row, children included, from the models.
        mData.toogle();
        adapter.notifyDataSetChanged();
    }
    
    public void setAdapter(CommonMultiListAdapter commonMultiListAdapter) {
        adapter = commonMultiListAdapter;
    }
}
