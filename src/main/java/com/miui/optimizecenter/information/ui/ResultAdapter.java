package com.miui.optimizecenter.information.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.model.BaseModel;

/**
 * The result page's card list. Each model names its layout as its view type, builds its holder
 * and binds itself; an optional footer row closes the list. Each card's first showing is reported
 * once until resetExportedSet.
 */
public class ResultAdapter extends RecyclerView.Adapter<AdItemViewHolder> {
    private static final int TYPE_FOOTER = R.layout.layout_result_footer;

    private final List<BaseModel> mData;
    private final Set<Integer> mExportedSet = new HashSet<>();
    private boolean mShowFooter;
    private AdItemViewHolder.ItemClickListener mItemListener;

    public ResultAdapter(List<BaseModel> data) {
        mData = data;
    }

    public void setShowFooter(boolean showFooter) {
        mShowFooter = showFooter;
    }

    public void setItemListener(AdItemViewHolder.ItemClickListener listener) {
        mItemListener = listener;
    }

    public void resetExportedSet() {
        mExportedSet.clear();
    }

    /** Null for the footer row or a position outside the list. */
    public BaseModel getItem(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    private int getDataCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (mShowFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        BaseModel item = getItem(position);
        return item == null ? TYPE_FOOTER : item.getViewType();
    }

    @NonNull
    @Override
    public AdItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        AdItemViewHolder holder = null;
        if (viewType != TYPE_FOOTER) {
            for (int i = 0; i < getDataCount(); i++) {
                if (mData.get(i).getViewType() == viewType) {
                    holder = mData.get(i).createHolder(view);
                    break;
                }
            }
        }
        if (holder == null) {
            holder = new AdItemViewHolder(view);
        }
        // Models read their holder from the view's tag while binding.
        view.setTag(holder);
        holder.setItemClickListeners(mItemListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AdItemViewHolder holder, int position) {
        BaseModel item = getItem(position);
        if (item == null) {
            return;
        }
        holder.setClickListeners(item, item);
        item.bind(position, holder.itemView, holder.itemView.getContext());
        if (mExportedSet.add(position)) {
            AlteRelStatHelper.HomePage.exportResultCard(item.getSubtitle(), item.getPosition());
        }
    }
}
