package com.miui.optimizecenter.information.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miui.optimizecenter.R;

import java.util.List;

import app.model.BaseModel;

/**
 * The result page's cards in a ListView: each model names its layout as its view type, builds
 * its holder (kept as the row's tag) and binds itself. Clicks on a row's views go to onClick.
 */
public class ResultListAdapter extends BaseAdapter implements View.OnClickListener {
    protected final Context mContext;
    private final List<BaseModel> mList;

    public ResultListAdapter(Context context, List<BaseModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mList == null || position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseModel model = mList.get(position);
        View view = convertView;
        // A recycled row is reused only when it was built from the same layout.
        if (view == null || !Integer.valueOf(model.getViewType()).equals(view.getTag(R.id.result_list_row_layout))) {
            view = LayoutInflater.from(parent.getContext()).inflate(model.getViewType(), parent, false);
            view.setTag(R.id.result_list_row_layout, model.getViewType());
            view.setTag(model.createHolder(view));
        }
        AdItemViewHolder holder = (AdItemViewHolder) view.getTag();
        holder.setClickListeners(model, this);
        model.bind(position, view, parent.getContext());
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof BaseModel) {
            ((BaseModel) v.getTag()).onClick(v);
        }
    }
}
