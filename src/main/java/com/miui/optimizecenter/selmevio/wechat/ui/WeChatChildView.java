/*
 * Displays one child entry of a group, showing its name, a size text and a check box, and keeps
 * the check box in step with the bound model's checked flag. A parent binds a model with bindData,
 * which stores it and calls refresh to fill the views. Ticking the box writes the new state into
 * the model and then tells the registered OnCheckChangedListener. The views are looked up in
 * onFinishInflate, so the view must come from an inflated layout before bindData or refresh is
 * called.
 */
package com.miui.optimizecenter.selmevio.wechat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import miui.text.ExtraTextUtils;

public class WeChatChildView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private TextView nameTextView;
    private TextView sizeTextView;
    private CheckBox checkStatusButton;
    private int mChildPosition;
    private int mGroupPosition;
    private BaseAppUselessModel mModel;

    private OnCheckChangedListener mOnCheckChangedListener;

    public WeChatChildView(Context context) {
        super(context);
    }

    public WeChatChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeChatChildView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseAppUselessModel getmModel() {
        return mModel;
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        mOnCheckChangedListener = onCheckChangedListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameTextView = (TextView) findViewById(R.id.name);
        sizeTextView = (TextView) findViewById(R.id.size);
        checkStatusButton = (CheckBox) findViewById(R.id.check_status);
    }

    public void bindData(BaseAppUselessModel model, int groupPosition, int childPostion) {
        mModel = model;
        refresh();
    }

    /**
     * Does nothing while no model is bound, so the listener is only told after the model already
     * holds the new state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mModel != null) {
            mModel.setIsChecked(isChecked);
            if (mOnCheckChangedListener != null) {
                mOnCheckChangedListener.onCheckChanged(this, isChecked);
            }
        }
    }

    public void refresh() {
        if (mModel != null) {
            nameTextView.setText(mModel.getName());
            // Sizes above one byte show as a formatted size. Otherwise a quantity string keyed on
            // the number of files in the model's file list is used, with that count and the
            // formatted size as arguments; for example, a model of size 0 with 3 files picks the
            // plural form for 3.
            if (mModel.getSize() > 1) {
                sizeTextView.setText(ExtraTextUtils.formatFileSize(getContext(), mModel.getSize()));
            } else {
                sizeTextView.setText(sizeTextView.getResources().getQuantityString(R.plurals.wechat_empty_files,
                        mModel.getFileList().size(), mModel.getFileList().size(), ExtraTextUtils.formatFileSize(getContext(),
                        mModel.getSize())));

            }
            // The listener is detached while the box is set from the model, so this programmatic
            // change does not run onCheckedChanged and notify the parent; it is attached again
            // afterwards, which is also where it is first set.
            checkStatusButton.setOnCheckedChangeListener(null);
            checkStatusButton.setChecked(mModel.isChecked());
            checkStatusButton.setOnCheckedChangeListener(WeChatChildView.this);
        }
    }


    /**
     * Implemented by WeChatGroupView, which recomputes its group check button after a child
     * toggles.
     */
    public interface OnCheckChangedListener {
        void onCheckChanged(WeChatChildView view, boolean ischeck);
    }
}
