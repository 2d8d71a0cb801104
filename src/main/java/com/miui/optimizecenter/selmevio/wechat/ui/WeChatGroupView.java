/*
 * Renders one expandable group: a title row with icon, name, description, total size and a
 * three-state check button, and beneath it one WeChatChildView per child when the group's detail
 * is shown. Checks flow both ways. Changing the group button writes the group model and refreshes
 * each child row from it, while a child toggle recomputes the group button from the model's child
 * check state. Check changes, title clicks, child clicks and child long presses all go to a single
 * ActionListener. bindData must come after inflation because it uses views found in
 * onFinishInflate.
 */
package com.miui.optimizecenter.selmevio.wechat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.cache.StateButton;
import com.miui.optimizecenter.selmevio.wechat.models.WeChatGroupModel;

import miui.text.ExtraTextUtils;

public class WeChatGroupView extends LinearLayout implements StateButton.OnStateChangeListener, WeChatChildView.OnCheckChangedListener, View.OnClickListener, View.OnLongClickListener {

    private ImageView icon;
    private TextView nameTextView;
    private TextView descTextView;
    private TextView sizeTextView;
    private StateButton checkStatusButton;

    private WeChatGroupModel mModel;
    private int mPosition;
    private ActionListener mActionListener;
    private ViewGroup mChildContainer;
    private View titleView;

    public WeChatGroupView(Context context) {
        super(context);
    }

    public WeChatGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeChatGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public WeChatGroupModel getmModel() {
        return mModel;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (ImageView) findViewById(R.id.icon);
        nameTextView = (TextView) findViewById(R.id.group_name);
        descTextView = (TextView) findViewById(R.id.desc);
        sizeTextView = (TextView) findViewById(R.id.size);
        checkStatusButton = (StateButton) findViewById(R.id.check_status);
        checkStatusButton.setOnStateChangeListener(this);
        mChildContainer = (ViewGroup) findViewById(R.id.child_items_container);
        titleView = (View) findViewById(R.id.group_view);
        titleView.setOnClickListener(this);
    }

    /**
     * Rebuilds the child rows from scratch on each call. The container is emptied first so
     * rebinding does not stack duplicates, and child rows are created only when detail is shown
     * and the child list is non-null. The model is stored even when null, in which case the views
     * keep their previous content.
     */
    public void bindData(WeChatGroupModel model, int position) {
        mModel = model;
        if (mModel != null) {
            icon.setImageResource(mModel.getIconResId());
            nameTextView.setText(mModel.getName());
            descTextView.setText(mModel.getDesc());
            sizeTextView.setText(ExtraTextUtils.formatFileSize(getContext(), model.getSize()));
            checkStatusButton.setState(mModel.getChildCheckState());

            mChildContainer.removeAllViews();
            if (mModel.isShowDetail()) {
                if (mModel.getChilds() != null) {
                    for (int i = 0; i < mModel.getChildCount(); i++) {
                        // This view is passed as parent only for layout params; attachToRoot is
                        // false and the row is added to the child container instead.
                        WeChatChildView itemView = (WeChatChildView) LayoutInflater.from(getContext()).inflate(R.layout.op_wechat_clean_items_layout, WeChatGroupView.this, false);
                        itemView.setOnCheckChangedListener(this);
                        itemView.setOnClickListener(this);
                        itemView.setOnLongClickListener(this);
                        itemView.bindData(mModel.getChildAt(i), position, i);
                        mChildContainer.addView(itemView);
                    }
                }
            }
            // The title row carries the model as its tag so click handlers can reach the model
            // from the view alone.
            titleView.setTag(mModel);
        }

    }

    @Override
    public void onStateChanged(View view, StateButton.State newState) {
        // Only the CHECKED and UNCHECK states write the model. Any other state leaves the model
        // flag unchanged but still refreshes the children and notifies the listener.
        if (mModel != null) {
            if (newState == StateButton.State.CHECKED) {
                mModel.setIsChecked(true);
            } else if (newState == StateButton.State.UNCHECK) {
                mModel.setIsChecked(false);
            }
            refreshChildViews();
            if (mActionListener != null) {
                mActionListener.onItemCheckStatusChanged(WeChatGroupView.this);
            }
        }

    }

    /**
     * Each child row rereads its checked state from the model. refresh detaches the row's listener
     * while setting the box, so this does not call onCheckChanged for each child.
     */
    public void refreshChildViews() {
        for (int i = 0; i < mChildContainer.getChildCount(); i++) {
            WeChatChildView view = (WeChatChildView) mChildContainer.getChildAt(i);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            view.refresh();
        }
    }


    /**
     * Runs after the child has already written its model, so getChildCheckState reflects the
     * toggle. A group with no children neither updates the button nor notifies the listener.
     */
    @Override
    public void onCheckChanged(WeChatChildView view, boolean ischeck) {
        if (mModel.getChildCount() > 0) {
            checkStatusButton.setState(mModel.getChildCheckState());
            if (mActionListener != null) {
                mActionListener.onItemCheckStatusChanged(WeChatGroupView.this);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mActionListener != null) {
            mActionListener.onChildItemLongClicked(v);
        }
        // Returning true consumes the long press, so no normal click is delivered on release.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Title clicks and child-row clicks share this handler and are told apart by view id, so a
        // child row matches only if its view carries the child_item id.
        switch (v.getId()) {
            case R.id.group_view: {
                if (mActionListener != null) {
                    mActionListener.onGroupClicked(v);
                }
                break;
            }
            case R.id.child_item: {
                if (mActionListener != null) {
                    mActionListener.onChildItemClicked(v);
                }
                break;
            }
        }

    }

    public interface ActionListener {
        void onItemCheckStatusChanged(View view);

        void onChildItemClicked(View view);

        void onChildItemLongClicked(View view);

        void onGroupClicked(View view);
    }
}
