/*
 * Provides a LinearLayout base for expandable-list group rows whose data-binding, checked-change
 * and click callbacks do nothing, so subclasses override only what they need. It stores the
 * handler given to setEventHandler for subclasses to use. It also keeps an expanded flag that
 * starts false, is written by setExpanded and is read back by getExpanded.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class BaseExpandableListItemGroupView<D> extends LinearLayout implements BindableGroupView<D>,
        CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    
    protected EventHandler mEventHandler;
    protected boolean mIsExpanded = false;

    public BaseExpandableListItemGroupView(Context context) {
        this(context, null);
    }

    public BaseExpandableListItemGroupView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void fillData(D data, int groupPositionm) {
    }

    @Override
    public void setEventHandler(EventHandler eventHandler) {
        mEventHandler = eventHandler;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onClick(View v) {
    }

    public boolean getExpanded() {
        return mIsExpanded;
    }
    
    @Override
    public void setExpanded(boolean expanded) {
        mIsExpanded = expanded;
    }
}
