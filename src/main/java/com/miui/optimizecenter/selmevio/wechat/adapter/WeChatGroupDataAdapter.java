/*
 * Feeds a flat list with one WeChatGroupView row for each category group in the data model, and
 * relays the row's callbacks to a single outer listener. On the way it attaches the model that
 * each event concerns: the group model from the clicked view's tag, or the model held by a
 * WeChatChildView. Events are dropped while no outer listener is set.
 */
package com.miui.optimizecenter.selmevio.wechat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alterel.sdk.R;
import com.miui.optimizecenter.selmevio.wechat.models.WeChatDataModel;
import com.miui.optimizecenter.selmevio.wechat.models.WeChatGroupModel;
import com.miui.optimizecenter.selmevio.wechat.ui.WeChatChildView;
import com.miui.optimizecenter.selmevio.wechat.ui.WeChatGroupView;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public class WeChatGroupDataAdapter extends BaseAdapter implements WeChatGroupView.ActionListener {
    private WeChatDataModel        dataModel;

    public WeChatGroupDataAdapter(WeChatDataModel dataModel){
        this.dataModel = dataModel;
    }

    @Override
    public int getCount() {
        return dataModel == null ? 0 : dataModel.getChildCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.op_wechat_clean_grop_item_layout, parent,
                    false);
        }
        // The root of the inflated layout must be a WeChatGroupView, and a reused convertView is
        // cast the same way.
        WeChatGroupView weChatGroupView = (WeChatGroupView) convertView;
        weChatGroupView.bindData(dataModel.getChildAt(position), position);
        // Set on every bind, so recycled rows keep forwarding their events to this adapter.
        weChatGroupView.setActionListener(this);
        return convertView;
    }

    @Override
    public void onItemCheckStatusChanged(View v) {
        if(mOnItemClickListener != null){
            mOnItemClickListener.onItemCheckStatusChanged(v);
        }
    }

    /**
     * Outer callbacks; each one has a relay method below that adds the model to the view before
     * passing it on.
     */
    public interface OnItemClickListener{
        public void onItemCheckStatusChanged(View v);
        public void onGroupClicked(View v, WeChatGroupModel groupModel);
        public void onChildItemLongClicked(View v, BaseAppUselessModel baseModel);
        public void onChildItemClicked(View v, BaseAppUselessModel baseModel);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public void onGroupClicked(View v) {
        if(mOnItemClickListener != null){
            // The group view's tag must hold the WeChatGroupModel it shows, or this cast fails.
            mOnItemClickListener.onGroupClicked(v, (WeChatGroupModel) v.getTag());
        }
    }

    @Override
    public void onChildItemClicked(View v) {
        if(mOnItemClickListener != null){
            // The view is cast to WeChatChildView, so only such views may report child clicks;
            // their bound model is passed on.
            mOnItemClickListener.onChildItemClicked(v, ((WeChatChildView)v).getmModel());
        }
    }

    @Override
    public void onChildItemLongClicked(View v) {
        if(mOnItemClickListener != null){
            mOnItemClickListener.onChildItemLongClicked(v, ((WeChatChildView)v).getmModel());
        }
    }
}
