/*
 * Holds the views of one advertisement row in a RecyclerView list and supports two layouts. If the
 * item view is an AdDownloadView, its child views come from its getters and two text sizes are set
 * from dimension resources; otherwise the child views are looked up by id. Callers wire clicks
 * with setClickListeners, which tags each clickable view with the model and shares one
 * View.OnClickListener, or with setItemClickListeners, which reports the adapter position to an
 * ItemClickListener. bindAd fills only the AdDownloadView layout from an AppInformation, and
 * startImageDetach and finishImageDetach forward temporary-detach calls to one AdImageView.
 */
package com.miui.optimizecenter.information.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppInformation;
import app.model.BaseModel;
import app.util2.ImageLoadUtils;

import com.miui.optimizecenter.widget.NumberTextView;
import com.miui.securitycenter.ad.view.AdDownloadView;
import com.miui.securitycenter.ad.view.AdImageView;

/**
 * 广告ViewHolder
 */
public class AdItemViewHolder extends RecyclerView.ViewHolder {
    
    /** 图片加载器 */
    public image.AdImageLoader imageLoader = new image.AdImageLoader();

    /** 条目点击回调 */
    public interface ItemClickListener {
        /**
         * The position passed here is an adapter position and is never RecyclerView.NO_POSITION,
         * because every dispatch method drops clicks without a valid position.
         */
        void onItemClick(int position, View view);
    }
    
    /** 普通广告视图相关 */
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    
    /** 新样式广告视图相关 */
    public AdDownloadView adView;
    
    /** 公共相关 */
    public Button actionButton;
    public ImageView img1View;
    public ImageView img2View;
    public ImageView img3View;
    /**
     * Set only in the plain layout; it stays null when the item view is an AdDownloadView.
     */
    public TextView extraTextView;
    public View adXView;

    /**
     * The footer and header are looked up only in the plain layout; bindAdViews never sets them.
     */
    public View footerView;
    public View headerView;
    /**
     * Written by bindAd: it holds the adapter position, or model.getPosition() when the adapter
     * position is NO_POSITION.
     */
    public int position;

    public NumberTextView numberView;
    
    /**
     * 创建普通广告ViewHolder
     * @param view 视图
     */
    public AdItemViewHolder(View view) {
        super(view);
        
        // The layout chosen here decides which fields stay null, and every later method checks for
        // null before using a field.
        if (view instanceof AdDownloadView) {
            // 新样式广告
            adView = (AdDownloadView) view;
            
            // 设置字体大小
            TextView descView = adView.getDescView();
            // getDimension already returns pixels for the current display, so COMPLEX_UNIT_PX
            // applies the size without scaling it a second time.
            if (descView != null) {
                descView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        adView.getResources().getDimension(2131169633));
            }
            
            TextView btnView = adView.getBtnView();
            if (btnView != null) {
                btnView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        adView.getResources().getDimension(2131169621));
            }
            
            // 绑定各个视图
            bindAdViews(adView);
        } else {
            // 普通广告
            iconView = view.findViewById(2131362278);
            titleView = view.findViewById(2131362742);
            descView = view.findViewById(2131362696);
            // actionButton exists only in this layout; the AdDownloadView branch leaves it null,
            // so setClickListeners skips it there. findViewById returns null for an id missing
            // from the layout.
            actionButton = view.findViewById(2131362003);
            img1View = view.findViewById(2131362294);
            img2View = view.findViewById(2131362295);
            img3View = view.findViewById(2131362296);
            extraTextView = view.findViewById(2131362147);
            
            // 广告标识和底部间隔视图
            adXView = view.findViewById(2131362062);
            footerView = view.findViewById(2131362350);
            headerView = view.findViewById(2131362063);
            numberView = view.findViewById(2131362699);
        }

    }
    
    /**
     * 绑定广告视图
     * @param adView 广告视图
     */
    private void bindAdViews(AdDownloadView adView) {
        // Only these seven fields are taken from the AdDownloadView; actionButton, extraTextView,
        // footerView, headerView and numberView remain null.
        iconView = adView.getIconView();
        titleView = adView.getTitleView();
        descView = adView.getDescView();
        img1View = adView.getImg1();
        img2View = adView.getImg2();
        img3View = adView.getImg3();
        adXView = adView.getAdXView();
    }

    /**
     * 设置点击监听器
     * @param model 数据模型
     * @param clickListener 点击监听器
     */
    public void setClickListeners(BaseModel model, View.OnClickListener clickListener) {
        // 广告标识点击
        if (adXView != null) {
            adXView.setOnClickListener(clickListener);
            // The tag lets the shared listener call getTag on the clicked view to find the model
            // it belongs to.
            adXView.setTag(model);
        }
        
        // 底部按钮点击
        if (actionButton != null) {
            actionButton.setOnClickListener(clickListener);
            actionButton.setTag(model);
        }
        
        // 新样式广告点击
        if (adView != null) {
            adView.getCancelView().setOnClickListener(clickListener);
            adView.getCancelView().setTag(model);
            adView.getIntroduceView().setOnClickListener(clickListener);
            adView.getIntroduceView().setTag(model);
            adView.getPermissionView().setOnClickListener(clickListener);
            adView.getPermissionView().setTag(model);
            adView.getPrivacyView().setOnClickListener(clickListener);
            adView.getPrivacyView().setTag(model);
            // In the AdDownloadView layout adXView already holds this same view, so this repeats
            // the assignment made above.
            adView.getAdXView().setOnClickListener(clickListener);
            adView.getAdXView().setTag(model);
            
            View btnView = adView.getBtnView();
            if (btnView != null) {
                btnView.setOnClickListener(clickListener);
                btnView.setTag(model);
            }
        }
    }

    /**
     * 开始图片分离
     */
    public void startImageDetach() {
        // The else-if chain notifies only the first match: if iconView is an AdImageView, img1View
        // and the big image receive nothing.
        if (iconView instanceof AdImageView) {
            iconView.onStartTemporaryDetach();
        } else if (img1View instanceof AdImageView) {
            img1View.onStartTemporaryDetach();
        } else if (adView != null && adView.getBigImageView() instanceof AdImageView) {
            adView.getBigImageView().onStartTemporaryDetach();
        }
    }

    /**
     * 完成图片分离
     */
    public void finishImageDetach() {
        // Uses the same order as startImageDetach, so the view that received the start call also
        // receives the finish call.
        if (iconView instanceof AdImageView) {
            iconView.onFinishTemporaryDetach();
        } else if (img1View instanceof AdImageView) {
            img1View.onFinishTemporaryDetach();
        } else if (adView != null && adView.getBigImageView() instanceof AdImageView) {
            adView.getBigImageView().onFinishTemporaryDetach();
        }
    }

    // 供上层设置点击回调
    public void setItemClickListeners(ItemClickListener listener) {
        // A view keeps one click listener, so these replace what setClickListeners set on the
        // privacy, permission and AdX views, or are replaced by it; the later call wins. The
        // cancel, introduce and button views keep their earlier listeners.
        if (adView != null) {
            adView.getPrivacyView().setOnClickListener(v -> dispatchPrivacyClick(listener, v));
            adView.getPermissionView().setOnClickListener(v -> dispatchPermissionClick(listener, v));
            adView.getAdXView().setOnClickListener(v -> dispatchAdXClick(listener, v));
        }
        itemView.setOnClickListener(v -> dispatchItemClick(listener, v));
    }

    private void dispatchPrivacyClick(ItemClickListener listener, View v) {
        // getAdapterPosition returns NO_POSITION while the holder has no bound position, for
        // example during a pending adapter update; the click is dropped then.
        int pos = getAdapterPosition();
        if (listener != null && pos != RecyclerView.NO_POSITION) {
            listener.onItemClick(pos, v);
        }
    }

    private void dispatchPermissionClick(ItemClickListener listener, View v) {
        int pos = getAdapterPosition();
        if (listener != null && pos != RecyclerView.NO_POSITION) {
            listener.onItemClick(pos, v);
        }
    }

    private void dispatchAdXClick(ItemClickListener listener, View v) {
        int pos = getAdapterPosition();
        if (listener != null && pos != RecyclerView.NO_POSITION) {
            listener.onItemClick(pos, v);
        }
    }

    private void dispatchItemClick(ItemClickListener listener, View v) {
        int pos = getAdapterPosition();
        if (listener != null && pos != RecyclerView.NO_POSITION) {
            listener.onItemClick(pos, v);
        }
    }

    /**
     * 绑定广告数据到视图
     * @param model 数据模型
     */
    public void bindAd(AppInformation model) {
        // Plain-layout holders are not bound here; the method returns without touching any view.
        if (adView == null) {
            return;
        }
        ImageLoadUtils.loadImage(adView.getIconView(), model.getIconUrl());
        adView.setTitle(model.getTitle());
        adView.setSummary(model.getSummary());
        adView.setDeveloper(model.getDeveloper());
        adView.setDsp(model.getDsp());
        adView.setVersion(model.getVersion());
        // The big image and img1 both use the first URL, so whichever layout is shown later has
        // it. The URL array must hold at least three entries, because indexes 0 to 2 are read
        // without a check.
        ImageLoadUtils.loadImageWithPlaceholder(adView.getBigImageView(),
                model.getImageUrls()[0],
                model.getPlaceholder(adView.getContext().getResources()));
        ImageLoadUtils.loadImageWithPlaceholder(adView.getImg1(),
                model.getImageUrls()[0],
                model.getPlaceholder(adView.getContext().getResources()));
        ImageLoadUtils.loadImageWithPlaceholder(adView.getImg2(),
                model.getImageUrls()[1],
                model.getPlaceholder(adView.getContext().getResources()));
        ImageLoadUtils.loadImageWithPlaceholder(adView.getImg3(),
                model.getImageUrls()[2],
                model.getPlaceholder(adView.getContext().getResources()));
        // Example: if the holder has no adapter position yet, a model whose getPosition() is 4
        // gives position 4.
        position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = model.getPosition();
        }
        // Only the icon and img1 receive the loader, position and model; the big image, img2 and
        // img3 do not.
        if (adView.getIconView() instanceof AdImageView) {
            ((AdImageView) adView.getIconView()).postDelayedMessage(imageLoader, position, model);
        }
        if (adView.getImg1() instanceof AdImageView) {
            ((AdImageView) adView.getImg1()).postDelayedMessage(imageLoader, position, model);
        }
        // The layout is switched after all images have been requested, so both layouts hold their
        // images whichever one is shown.
        if (model.isBigImageLayout()) {
            adView.showBigImageLayout();
        } else {
            adView.showMultiImageLayout();
        }
    }
}
