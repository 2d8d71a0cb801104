/*
 * Shows the result items of a WeChat or QQ clean screen as RecyclerView rows, one row per
 * BaseModel in the list it is given. Each view type is also the layout resource that gets
 * inflated. getItemViewType records a position for each view type, and onCreateViewHolder uses it
 * to let that item's model build the holder, or falls back to createViewHolderByViewType. Binding
 * reports each card's exposure once per position and title until resetExportedSet is called.
 * Clicks on whole rows and on inner views go through two listeners that log a click kind before
 * calling the model's onClick.
 */
package com.miui.optimizecenter.appcleaner.adapter;

import app.dfc.DfcFileUtils;

import app.model.BaseModel;

import card.CardPositionUtils;

import ui.AccessibilityUtils;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.information.ui.AdCardViewHolder;
import com.miui.optimizecenter.information.ui.AdItemViewHolder;
import com.miui.optimizecenter.information.ui.ResultEmptyViewHolder;
import com.miui.optimizecenter.information.ui.ResultFooterViewHolder;
import com.miui.optimizecenter.information.ui.ResultHeaderViewHolder;
import com.miui.optimizecenter.information.ui.ViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WeChatQQResultAdapter extends RecyclerView.Adapter<AdItemViewHolder> {
    private FragmentActivity mActivity;
    private ArrayList<BaseModel> mData;
    /**
     * Keys of the form position:title for cards already reported as exposed; emptied only by
     * resetExportedSet.
     */
    private Set<String> mExportedSet = new HashSet();
    /**
     * Chooses the statistics flag, where only APP_WECHAT counts as WeChat, and the item name
     * passed in checkFunction.
     */
    private AppCleanerType mType;
    // Maps each view type to a position whose item can create the holder for it.
    private SparseIntArray mTypeArray = new SparseIntArray();
    /**
     * Corner radius read lazily on the first row that needs it; 0 means not read yet.
     */
    private int mCardRadius;

    public WeChatQQResultAdapter(FragmentActivity activity, ArrayList<BaseModel> data, AppCleanerType type) {
        this.mActivity = activity;
        this.mData = data;
        this.mType = type;
    }

    public void resetExportedSet() {
        this.mExportedSet.clear();
    }

    public void checkFunction() {
        // Any type other than APP_QQ, including null, uses the "wechat_clean" name.
        DfcFileUtils.updateDfcItem(AppCleanerType.APP_QQ.equals(this.mType) ? "qq_clean" : "wechat_clean", this.mData, this.mActivity);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = this.mData.get(position).getViewType();
        // A later position overwrites an earlier one: if positions 2 and 5 share a type and 5 is
        // queried last, the type maps to 5.
        this.mTypeArray.put(viewType, position);
        return viewType;
    }

    @Override
    public int getItemCount() {
        ArrayList<BaseModel> arrayList = this.mData;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    @NonNull
    public AdItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdItemViewHolder vh;
        // The view type is used directly as the layout resource id.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        int index = this.mTypeArray.get(viewType, -1);
        // -1 means this type was never recorded, and the upper bound catches a list that shrank
        // after the mapping was stored; both cases use the type-based fallback.
        if (index < 0 || index >= this.mData.size()) {
            vh = createViewHolderByViewType(view, viewType);
        } else {
            vh = this.mData.get(index).createHolder(view);
        }
        // The tag lets onItemClick recover the holder from a clicked row; onBindViewHolder sets it
        // again for recycled views.
        view.setTag(vh);
        if (CardPositionUtils.needsCardPadding(viewType)) {
            view.setBackgroundResource(2131232101);
            Resources resources = view.getResources();
            view.setPaddingRelative(resources.getDimensionPixelSize(2131169270), resources.getDimensionPixelSize(2131165480), resources.getDimensionPixelSize(2131169270), resources.getDimensionPixelSize(2131165473));
        } else {
            view.setBackgroundResource(2131232102);
        }
        // Rows whose type falls back to ResultEmptyViewHolder get no corner radius; every other
        // row shares one cached radius.
        if (!(viewType == 2131558752 || viewType == 2131558753)) {
            if (this.mCardRadius == 0) {
                this.mCardRadius = view.getResources().getDimensionPixelSize(2131167806);
            }
            AccessibilityUtils.setCornerRadius(view, this.mCardRadius);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final AdItemViewHolder holder, int position) {
        BaseModel model = this.mData.get(position);
        View view = holder.itemView;
        // Clears any vertical offset left on a recycled view.
        view.setTranslationY(0.0f);
        view.setTag(holder);
        holder.position = position;
        // Inner views report to onCardViewClick, which acts only when the clicked view's tag is a
        // BaseModel.
        holder.setClickListeners(model, this.mClickListener);
        view.setOnClickListener(this.mItemClickListener);
        // Exposure is keyed by position and title, so each card is reported once between resets.
        String exposeKey = position + ":" + (model != null ? model.getTitle() : null);
        // A null model is never reported, and a key already in the set is skipped, so rebinding
        // the same card does not report it again.
        if (!(model == null || this.mExportedSet.contains(exposeKey))) {
            AlteRelStatHelper.WechatAndQQ.exposeResultCard(AppCleanerType.APP_WECHAT.equals(this.mType), model.getSubtitle(), model.getPosition());
            this.mExportedSet.add(exposeKey);
        }
        model.bind(position, view, holder.itemView.getContext());
    }

    @Override
    public void onViewAttachedToWindow(@NonNull AdItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Paired with startImageDetach in onViewDetachedFromWindow, so the holder sees every
        // detach followed by its reattach.
        holder.finishImageDetach();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull AdItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.startImageDetach();
    }

    public BaseModel getItem(int position) {
        // Returns null for a missing list or an out-of-range position instead of throwing.
        if (this.mData == null || position < 0 || position >= getItemCount()) {
            return null;
        }
        return this.mData.get(position);
    }

    private void onItemClick(View v) {
        int adapterPosition;
        Object tag = v.getTag();
        // -1 is the position RecyclerView gives a holder that is no longer bound, so such clicks
        // are ignored.
        if ((tag instanceof AdItemViewHolder) && (adapterPosition = ((AdItemViewHolder) tag).getAdapterPosition()) != -1) {
            BaseModel model = getItem(adapterPosition);
            if (model != null) {
                // Whole-row clicks are logged as click kind 3, the same kind onCardViewClick uses
                // for unrecognised inner views.
                AlteRelStatHelper.WechatAndQQ.clickResultCard(AppCleanerType.APP_WECHAT.equals(this.mType), model.getSubtitle(), 3, model.getPosition());
                model.onClick(v);
            }
        }
    }

    private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
        public final void onClick(View view) {
            WeChatQQResultAdapter.this.onItemClick(view);
        }
    };

    private void onCardViewClick(View view) {
        if (!(view.getTag() instanceof BaseModel)) {
            return;
        }
        BaseModel model = (BaseModel) view.getTag();
        boolean isWechat = AppCleanerType.APP_WECHAT.equals(this.mType);
        // Two view ids are logged as click kind 1 together with a dislike exposure, two others as
        // kind 2, and every other id as kind 3; the model's onClick runs in all three cases.
        if (view.getId() == 2131362062 || view.getId() == 2131362779) {
            AlteRelStatHelper.WechatAndQQ.clickResultCard(isWechat, model.getSubtitle(), 1, model.getPosition());
            AlteRelStatHelper.WechatAndQQ.exposeAdDisLike(isWechat);
        } else if (view.getId() == 2131361995 || view.getId() == 2131362003) {
            AlteRelStatHelper.WechatAndQQ.clickResultCard(isWechat, model.getSubtitle(), 2, model.getPosition());
        } else {
            AlteRelStatHelper.WechatAndQQ.clickResultCard(isWechat, model.getSubtitle(), 3, model.getPosition());
        }
        model.onClick(view);
    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        public final void onClick(View view) {
            WeChatQQResultAdapter.this.onCardViewClick(view);
        }
    };

    // Used when no item of this view type is known to create its own holder.
    private AdItemViewHolder createViewHolderByViewType(View view, int viewType) {
        // Unknown view types end up as a plain AdItemViewHolder.
        if (viewType == 2131558752 || viewType == 2131558753) {
            return new ResultEmptyViewHolder(view);
        }
        if (viewType == 2131558751) {
            return new AdCardViewHolder(view);
        }
        if (viewType == 2131558747) {
            return new ResultHeaderViewHolder(view);
        }
        if (viewType == 2131558755) {
            return new ResultFooterViewHolder(view);
        }
        if (viewType == 2131558756) {
            return new ViewHolder(view);
        }
        return new AdItemViewHolder(view);
    }
}
