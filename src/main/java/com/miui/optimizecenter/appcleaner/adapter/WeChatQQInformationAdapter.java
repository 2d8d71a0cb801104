/*
 * Feeds the result cards shown after WeChat or QQ cleaning, choosing each card's background by its
 * view type and reporting card exposures and clicks to AlteRelStatHelper.WechatAndQQ before
 * passing clicks to the card's model. getView stores each row's position in its AdItemViewHolder
 * so ResultItemClickListener can find the item later. Exposure is reported once per position and
 * title until resetExportedSet clears the record.
 */
package com.miui.optimizecenter.appcleaner.adapter;

import card.CardPositionUtils;

import app.model.BaseModel;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.dfc.DfcFileUtils;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.information.ui.ResultListAdapter;
import com.miui.optimizecenter.information.ui.AdItemViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WeChatQQInformationAdapter extends ResultListAdapter {
    private ArrayList<BaseModel> mData;
    private FragmentActivity mActivity;
    private AppCleanerType mType;
    /**
     * Keys of cards already reported as exposed, in the form position:title.
     */
    private Set<String> mExportedSet = new HashSet<>();

    public WeChatQQInformationAdapter(Context context, ArrayList<BaseModel> list, AppCleanerType type) {
        super(context, list);
        this.mType = type;
        this.mData = list;
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        this.mActivity = (FragmentActivity) context;
    }

    private void setContentBg(BaseModel bean, View view) {
        // Cards that need padding get one background plus relative padding with equal start and
        // end values; others get another background and keep their padding.
        if (CardPositionUtils.needsPadding(bean.getViewType())) {
            view.setBackgroundResource(2131232101);
            Resources res = view.getResources();
            view.setPaddingRelative(res.getDimensionPixelSize(2131169270), res.getDimensionPixelSize(2131165480), res.getDimensionPixelSize(2131169270), res.getDimensionPixelSize(2131165473));
            return;
        }
        view.setBackgroundResource(2131232102);
    }

    public void checkFunction() {
        // The key is "qq_clean" only for APP_QQ; every other type uses "wechat_clean".
        DfcFileUtils.updateDfcItem(AppCleanerType.APP_QQ.equals(this.mType) ? "qq_clean" : "wechat_clean", this.mData, this.mActivity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        BaseModel model = (BaseModel) this.getItem(position);
        setContentBg(model, itemView);
        AdItemViewHolder vh = (AdItemViewHolder) itemView.getTag();
        if (vh != null) {
            vh.position = position;
        }
        itemView.setOnClickListener(new ResultItemClickListener());
        BaseModel bean = this.mData.get(position);
        // Each card is reported as exposed only once
        String exposeKey = position + ":" + (bean != null ? bean.getTitle() : null);
        if (bean != null && !mExportedSet.contains(exposeKey)) {
            AlteRelStatHelper.WechatAndQQ.exposeResultCard(AppCleanerType.APP_WECHAT.equals(this.mType), bean.getSubtitle(), bean.getPosition());
            mExportedSet.add(exposeKey);
        }
        return itemView;
    }

    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof BaseModel)) {
            return;
        }
        BaseModel model = (BaseModel) v.getTag();
        boolean isWechat = AppCleanerType.APP_WECHAT.equals(this.mType);
        // The view ids fall into two pairs reported as click kinds 1 and 2, the first pair also
        // reporting a dislike exposure; any other view is kind 3. The model handles the click in
        // every case.
        if (v.getId() == 2131362062 || v.getId() == 2131362779) {
            AlteRelStatHelper.WechatAndQQ.clickResultCard(isWechat, model.getSubtitle(), 1, model.getPosition());
            AlteRelStatHelper.WechatAndQQ.exposeAdDisLike(isWechat);
        } else if (v.getId() == 2131361995 || v.getId() == 2131362003) {
            AlteRelStatHelper.WechatAndQQ.clickResultCard(isWechat, model.getSubtitle(), 2, model.getPosition());
        } else {
            AlteRelStatHelper.WechatAndQQ.clickResultCard(isWechat, model.getSubtitle(), 3, model.getPosition());
        }
        model.onClick(v);
    }

    public void resetExportedSet() {
        this.mExportedSet.clear();
    }

    public class ResultItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the holder from getView, whose position is refreshed on each bind.
            AdItemViewHolder vh = (AdItemViewHolder) v.getTag();
            if (vh != null) {
                BaseModel model = (BaseModel) getItem(vh.position);
                if (model != null) {
                    AlteRelStatHelper.WechatAndQQ.clickResultCard(AppCleanerType.APP_WECHAT.equals(mType), model.getSubtitle(), 3, model.getPosition());
                    model.onClick(v);
                }
            }
        }
    }


}
