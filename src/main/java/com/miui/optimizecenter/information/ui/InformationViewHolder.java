/*
 * Holds the child views of one RecyclerView row, which is either an ad download card or a plain
 * card found by id. The constructor picks the path from the row's view type. For ad rows bindData
 * fills in the content, while plain rows return from it at once. Taps reach the app in one of two
 * ways: setClickListener passes a View.OnClickListener and tags each view with its CardModel,
 * while setItemClickListener sends the live adapter position to an OnItemClickListener.
 * startDetach and finishDetach pass temporary-detach events to one ad image view.
 */
package com.miui.optimizecenter.information.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.widget.NumberTextView;
import com.miui.securitycenter.ad.view.AdDownloadView;
import com.miui.securitycenter.ad.view.AdImageView;

import advert.AdItem;
import advert.CardModel;
import app.util.ImageLoadUtils;
import tracking.AdTracker;

public class InformationViewHolder extends RecyclerView.ViewHolder {
    public Button button;
    public NumberTextView numberView;
    public View adXView;
    public View permissionView;
    public View privacyView;
    /**
     * Set in bindData and passed, along with adListener, to the AdImageView children.
     */
    public int position;
    public AdTracker adListener;


    public TextView descView;
    public ImageView img1;
    public ImageView img2;
    public ImageView img3;
    public ImageView iconView;
    public TextView summaryView;
    public TextView titleView;
    /**
     * Non-null only for ad rows; the later methods use this null check to tell the two row kinds
     * apart.
     */
    public AdDownloadView adDownloadView;

    public InformationViewHolder(View view) {
        super(view);
        adListener = new AdTracker();
        // Ad rows reuse the AdDownloadView's own children, while plain rows look each child up by
        // id. An id missing from a layout leaves its field null, and the later null and instanceof
        // checks allow for that.
        if (view instanceof AdDownloadView) {
            AdDownloadView adDownloadView = (AdDownloadView) view;
            this.adDownloadView = adDownloadView;

            TextView descView = adDownloadView.getDescView();
            if (descView != null) {
                // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX
                // to avoid scaling it a second time.
                descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adDownloadView.getResources().getDimension(R.dimen.sp14));
            }

            TextView btnView = this.adDownloadView.getBtnView();
            if (btnView != null) {
                btnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adDownloadView.getResources().getDimension(R.dimen.sp12));
            }
            // On this path button, summaryView, permissionView, privacyView and numberView stay
            // null; the download button is reached through getBtnView.
            bindAdViews(this.adDownloadView);

        } else {
            iconView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.title);
            descView = view.findViewById(R.id.desc);
            button = (Button) view.findViewById(R.id.button);
            img1 = view.findViewById(R.id.img1);
            img2 = view.findViewById(R.id.img2);
            img3 = view.findViewById(R.id.img3);
            summaryView = view.findViewById(R.id.summary_desc);
            adXView = view.findViewById(R.id.adx_container);
            permissionView = view.findViewById(R.id.app_permission);
            privacyView = view.findViewById(R.id.app_privacy);
            numberView = view.findViewById(R.id.number_text);
        }
    }

    private void bindAdViews(AdDownloadView adDownloadView) {
        iconView = adDownloadView.getIconView();
        titleView = adDownloadView.getTitleView();
        descView = adDownloadView.getDescView();
        img1 = adDownloadView.getImg1();
        img2 = adDownloadView.getImg2();
        img3 = adDownloadView.getImg3();
        adXView = adDownloadView.getAdXView();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * The position is read at tap time, so a row that has moved reports its current index, and a
     * row being removed returns NO_POSITION and the tap is dropped. The next three methods follow
     * the same rule.
     */
    private void onPrivacyClick(OnItemClickListener listener, View view) {
        int position = getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, view);
        }
    }

    private void onPermissionClick(OnItemClickListener listener, View view) {
        int position = getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, view);
        }
    }

    private void onAdXClick(OnItemClickListener listener, View view) {
        int position = getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, view);
        }
    }

    private void onItemClick(OnItemClickListener listener, View view) {
        int position = getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, view);
        }
    }

    /**
     * getImgUrls() must hold at least three entries. Entry 0 fills both the big image and img1,
     * and the icon drawable is the placeholder for each image.
     */
    public void bindData(AdItem adItem) {

        if (this.adDownloadView == null) {
            return;
        }
        ImageLoadUtils.loadImage(adDownloadView.getIconView(), adItem.getIconUrl());
        adDownloadView.setTitle(adItem.getSummary());
        adDownloadView.setSummary(adItem.getSummary2());
        adDownloadView.setDeveloper(adItem.getAppDeveloper());
        adDownloadView.setDsp(adItem.getSource());
        adDownloadView.setVersion(adItem.getAppVersion());
        ImageLoadUtils.loadImageWithPlaceholder(adDownloadView.getBigImageView(), adItem.getImgUrls()[0], adItem.getIconDrawable(adDownloadView.getContext().getResources()));
        ImageLoadUtils.loadImageWithPlaceholder(adDownloadView.getImg1(), adItem.getImgUrls()[0], adItem.getIconDrawable(adDownloadView.getContext().getResources()));
        ImageLoadUtils.loadImageWithPlaceholder(adDownloadView.getImg2(), adItem.getImgUrls()[1], adItem.getIconDrawable(adDownloadView.getContext().getResources()));
        ImageLoadUtils.loadImageWithPlaceholder(adDownloadView.getImg3(), adItem.getImgUrls()[2], adItem.getIconDrawable(adDownloadView.getContext().getResources()));


        // Example: a holder bound before layout gets NO_POSITION (-1) here, so the item's stored
        // position is used instead.
        position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = adItem.getPosition();
        }

        if (adDownloadView.getIconView() instanceof AdImageView) {
            ((AdImageView) adDownloadView.getIconView()).postDelayedMessage(adListener, position, adItem);
        }

        if (adDownloadView.getImg1() instanceof AdImageView) {
            ((AdImageView) adDownloadView.getImg1()).postDelayedMessage(adListener, position, adItem);
        }

        // This is set on every bind because holders are recycled; without the else branch, the
        // cancel button from a failed item would stay on the next item.
        if (adItem.isDownloadFailed()) {
            adDownloadView.showCancelButton();
        } else {
            adDownloadView.hideCancelButton();
        }


    }


    /**
     * A view holds only one click listener. If setItemClickListener is called later, it replaces
     * the listener set here on the privacy, permission and adX views, and the reverse is also
     * true.
     */
    public void setClickListener(CardModel cardModel, View.OnClickListener clickListener) {
        if (adXView != null) {
            adXView.setOnClickListener(clickListener);
            adXView.setTag(cardModel);
        }

        if (button != null) {
            button.setOnClickListener(clickListener);
            button.setTag(cardModel);
        }

        if (adDownloadView != null) {
            adDownloadView.getCancelView().setOnClickListener(clickListener);
            adDownloadView.getCancelView().setTag(cardModel);

            adDownloadView.getIntroduceView().setOnClickListener(clickListener);
            adDownloadView.getIntroduceView().setTag(cardModel);

            adDownloadView.getPermissionView().setOnClickListener(clickListener);
            adDownloadView.getPermissionView().setTag(cardModel);

            adDownloadView.getPrivacyView().setOnClickListener(clickListener);
            adDownloadView.getPrivacyView().setTag(cardModel);

            adDownloadView.getAdXView().setOnClickListener(clickListener);
            adDownloadView.getAdXView().setTag(cardModel);

            TextView button = adDownloadView.getBtnView();
            if (button != null) {
                button.setOnClickListener(clickListener);
                button.setTag(cardModel);
            }
        }
    }

    /**
     * The else-if chain notifies only the first AdImageView found, in the order icon, img1, big
     * image. finishDetach uses the same order, so both calls reach the same view.
     */
    public void startDetach() {
        if (iconView instanceof AdImageView) {
            iconView.onStartTemporaryDetach();
        } else if (img1 instanceof AdImageView) {
            img1.onStartTemporaryDetach();
        } else if (adDownloadView != null && adDownloadView.getBigImageView() instanceof AdImageView) {
            adDownloadView.getBigImageView().onStartTemporaryDetach();
        }
    }

    public void finishDetach() {
        if (iconView instanceof AdImageView) {
            iconView.onFinishTemporaryDetach();
        } else if (img1 instanceof AdImageView) {
            img1.onFinishTemporaryDetach();
        } else if (adDownloadView != null && adDownloadView.getBigImageView() instanceof AdImageView) {
            adDownloadView.getBigImageView().onFinishTemporaryDetach();
        }

    }

    /**
     * If listener is null, taps on these views do nothing.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        if (adDownloadView != null) {
            adDownloadView.getPrivacyView().setOnClickListener(v -> onPrivacyClick(listener, v));
            adDownloadView.getPermissionView().setOnClickListener(v -> onPermissionClick(listener, v));
            adDownloadView.getAdXView().setOnClickListener(v -> onAdXClick(listener, v));
        }

        itemView.setOnClickListener(v -> onItemClick(listener, v));
    }
}
