/*
 * Binds one inline sub-row under an expanded app cache entry: its name, its formatted size and a
 * checkbox that mirrors the model's checked state. Changing the checkbox toggles the model and
 * redraws the whole list through the adapter. When the box is unchecked, it also records a
 * statistics count labelled by the model's scan type. A tap opens the item menu and a long press
 * opens the long menu; both are built on the event handler the adapter sets on this view.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.cache.StateButton;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheModel;

import java.util.HashMap;

import miui.text.ExtraTextUtils;

public class CommonListItemSubView extends BaseExpandableListItemChildView<AppCacheModel> implements View.OnClickListener,View.OnLongClickListener{
    private TextView mTitleView;
    private TextView mSizeView;
    private CheckBox mCheckBox;
    private AppCacheModel mModel;
    private CommonMultiListAdapter adapter;
    private Context mContext;
    
    public CommonListItemSubView(Context context) {
        this(context,null);
    }

    public CommonListItemSubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonListItemSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context is kept because both menus are created with it.
        mContext = context;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = (TextView) findViewById(R.id.title);
        mSizeView = (TextView) findViewById(R.id.size);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        
        setOnClickListener(this);
        setOnLongClickListener(this);
    }
    
    @Override
    public void fillData(AppCacheModel model) {
        mModel = model;
        // The listener is cleared before setChecked because CheckBox calls its listener on every
        // programmatic change, which would toggle the model just from displaying it.
        mCheckBox.setOnCheckedChangeListener(null);
        mTitleView.setText(model.getName());
        mSizeView.setText(ExtraTextUtils.formatFileSize(getContext(), model.getSize()));
        mCheckBox.setChecked(model.getState() == StateButton.State.CHECKED);
        mCheckBox.setOnCheckedChangeListener(CommonListItemSubView.this);
    }
    
    public void setAdapter(CommonMultiListAdapter commonMultiListAdapter) {
        adapter = commonMultiListAdapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The model flips its own state instead of taking isChecked, so the two stay in step only
        // because fillData started the checkbox from the model's value.
        mModel.toogle();
        adapter.notifyDataSetChanged();
        if (!isChecked) {
            HashMap<String, String> params = new HashMap<String, String>();
            // Scan types 1, 4 and 1024 share the app_cache label. A scan type not listed leaves
            // params empty, and nothing is recorded.
            switch (mModel.getScanType()) {
            case 2:
                params.put("uncheck", "uninstall_remained");
                break;
            case 1:
            case 4:
            case 1024:
                params.put("uncheck", "app_cache");
                break;
            case 16:
                params.put("uncheck", "apk");
                break;
            case 8:
                params.put("uncheck", "adv_file");
                break;
            case 32:
                params.put("uncheck", "ram_used");
                break;
            }
            if (!params.isEmpty()) {
                MiStatistics.Main.recordCountEvent("main", "homepage_click", params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        ListItemMenu cm = new ListItemMenu(mContext, mEventHandler);
        cm.ShowMenu(mModel);
    }

    @Override
    public boolean onLongClick(View v) {
        ListItemMenu cm = new ListItemMenu(mContext, mEventHandler);
        cm.ShowLongMenu(mModel);
        // Returning true consumes the long press, so the regular click menu does not also open.
        return true;
    }
}
