/*
 * Holds the views of one ad item in a RecyclerView and fills them from an AdInfo. The constructor
 * takes one of two paths. When the item view is an AdDownloadView, the fields come from its
 * getters and adView is set; otherwise they are found by id and adView stays null. bindAd,
 * bindBasicAd and the adView branches of the click setters act only on the first path. The click
 * setters either tag views with the model for one shared listener or report the adapter position
 * read at click time. startImageDetach and finishImageDetach forward the start and finish of a
 * temporary detach to one AdImageView, chosen in the same order by both.
 */
package com.miui.optimizecenter.information.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.util.ViewBinder;
import com.miui.optimizecenter.widget.AdViewHandler;
import com.miui.optimizecenter.widget.NumberTextView;
import com.miui.securitycenter.ad.view.AdDownloadView;
import com.miui.securitycenter.ad.view.AdImageView;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    /**
     * Receives the adapter position read when the click happens, plus the clicked view; the
     * setters below call it only when that position is not NO_POSITION.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * On the AdDownloadView path, actionButton, downloadCountView, lineView, closeContainerView
     * and superscriptView are never assigned and stay null; on the id path, any id the layout
     * lacks also leaves its field null.
     */
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public Button actionButton;
    public ImageView image1View;
    public ImageView image2View;
    public ImageView image3View;
    public TextView downloadCountView;
    public View closeView;
    public View lineView;
    public View closeContainerView;
    public NumberTextView superscriptView;
    /**
     * Non-null only when the item view is an AdDownloadView; the bind methods return early and the
     * click setters skip their extra views when it is null.
     */
    public AdDownloadView adView;

    /**
     * One per holder, and the same instance is passed to every postDelayedMessage call from bindAd
     * and bindBasicAd.
     */
    public AdViewHandler exposureTracker = new AdViewHandler();
    /**
     * Set only by bindAd; bindBasicAd leaves the earlier value in place.
     */
    public int position;

    public NativeAdViewHolder(View parent) {
        super(parent);
        if (parent instanceof AdDownloadView) {
            adView = (AdDownloadView) parent;
            TextView descView = adView.getDescView();
            if (descView != null) {
                // getDimension already returns pixels, so the size is applied with
                // COMPLEX_UNIT_PX; passing it as sp would scale it a second time.
                descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adView.getResources().getDimension(R.dimen.result_item_summary_text_size2));
            }

            TextView btnView = adView.getBtnView();
            if (btnView != null) {
                btnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adView.getResources().getDimension(R.dimen.result_item_button_text_size));
            }

            // closeView becomes the AdX view and actionButton stays null, so button clicks reach
            // listeners only through getBtnView in the setters.
            bindViews(adView);
        } else {
            // findViewById returns null when the id is not in this layout; setClickListeners
            // checks closeView and actionButton before using them.
            iconView = parent.findViewById(com.miui.maml.R.id.icon);
            titleView = parent.findViewById(com.miui.maml.R.id.title);
            descView = parent.findViewById(R.id.summary);
            actionButton = parent.findViewById(R.id.button);
            image1View = parent.findViewById(R.id.image1);
            image2View = parent.findViewById(R.id.image2);
            image3View = parent.findViewById(R.id.image3);
            downloadCountView = parent.findViewById(R.id.download_count);
            closeView = parent.findViewById(R.id.close);
            lineView = parent.findViewById(R.id.line);
            closeContainerView = parent.findViewById(R.id.close_container);
            superscriptView = parent.findViewById(R.id.superscript);
        }
    }

    /**
     * Copies the AdDownloadView's own child views into the shared fields, so finishImageDetach and
     * startImageDetach can test them the same way on both paths.
     */
    private void bindViews(AdDownloadView adView) {
        iconView = adView.getIconView();
        titleView = adView.getTitleView();
        descView = adView.getDescView();
        image1View = adView.getImg1();
        image2View = adView.getImg2();
        image3View = adView.getImg3();
        closeView = adView.getAdXView();
    }

    public void finishImageDetach() {
        // Only the first AdImageView found is notified, checked in the order icon, image1, then
        // adView's big image. For example, when both iconView and image1View are AdImageViews,
        // only iconView gets the call.
        ImageView iv = null;
        if (iconView instanceof AdImageView) {
            iv = iconView;
        } else if (image1View instanceof AdImageView) {
            iv = image1View;
        } else if (adView != null && adView.getBigImageView() instanceof AdImageView) {
            iv = adView.getBigImageView();
        }
        // Nothing happens when none of the three is an AdImageView.
        if (iv != null) {
            iv.onFinishTemporaryDetach();
        }
    }

    /**
     * The ad's getImageUrls() is read at indexes 0 to 2, so it must hold at least three entries. The big
     * image and img1 both show entry 0.
     */
    public void bindAd(AdInfo ad) {
        // On the id path there is no AdDownloadView to fill, so nothing is bound and position is
        // not updated.
        if (adView == null) {
            return;
        }
        ViewBinder.loadImage(adView.getIconView(), ad.getIconUrl());
        ViewBinder.setTextSafely(adView.getTitleView(), ad.getTitle());
        ViewBinder.setTextSafely(adView.getDescView(), ad.getSummary());
        // The developer and version lines wrap the raw values in resource templates through
        // String.format, while bindBasicAd sets them unformatted.
        ViewBinder.setTextSafely(adView.getDeveloperView(), String.format(adView.getContext().getString(R.string.ad_text_develop), ad.getAppDeveloper()));
        ViewBinder.setTextSafely(adView.getAdXView(), adView.getContext().getString(R.string.promotion));
        ViewBinder.setTextSafely(adView.getDspView(), ad.getSourceName());
        ViewBinder.setTextSafely(adView.getVersionView(), String.format(adView.getContext().getString(R.string.ad_text_version), ad.getAppVersion()));
        ViewBinder.setTextSafely(adView.getPrivacyView(), itemView.getContext().getString(R.string.ad_text_privacy));
        ViewBinder.setTextSafely(adView.getPermissionView(), adView.getContext().getString(R.string.ad_text_permission));
        // All four image views get the big default drawable as placeholder, each through its own
        // getBigDefaultDrawable call.
        ViewBinder.loadImageWithPlaceholder(adView.getBigImageView(), ad.getImageUrls()[0], ad.getBigDefaultDrawable(adView.getContext().getResources()));
        ViewBinder.loadImageWithPlaceholder(adView.getImg1(), ad.getImageUrls()[0], ad.getBigDefaultDrawable(adView.getContext().getResources()));
        ViewBinder.loadImageWithPlaceholder(adView.getImg2(), ad.getImageUrls()[1], ad.getBigDefaultDrawable(adView.getContext().getResources()));
        ViewBinder.loadImageWithPlaceholder(adView.getImg3(), ad.getImageUrls()[2], ad.getBigDefaultDrawable(adView.getContext().getResources()));
        adView.setBackgroundResource(R.drawable.ad_lib_shape_card_bg);
        // The adapter position is NO_POSITION while the holder is unattached or its layout is
        // pending. In that case ad.getPosition() is used instead.
        position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = ad.getPosition();
        }

        // The icon and img1 may both post, each with the same tracker, position and ad.
        if (adView.getIconView() instanceof AdImageView) {
            ((AdImageView) adView.getIconView()).postDelayedMessage(exposureTracker, position, ad);
        }
        if (adView.getImg1() instanceof AdImageView) {
            ((AdImageView) adView.getImg1()).postDelayedMessage(exposureTracker, position, ad);
        }
    }

    /**
     * Uses the same selection order as finishImageDetach, so one view receives both the start and
     * the finish as long as the fields do not change between the two calls.
     */
    public void startImageDetach() {
        ImageView iv = null;
        if (iconView instanceof AdImageView) {
            iv = iconView;
        } else if (image1View instanceof AdImageView) {
            iv = image1View;
        } else if (adView != null && adView.getBigImageView() instanceof AdImageView) {
            iv = adView.getBigImageView();
        }
        if (iv != null) {
            iv.onStartTemporaryDetach();
        }
    }

    /**
     * One listener serves every view; each view is tagged with the model so the listener can read
     * it back with getTag.
     */
    public void setClickListeners(CardModel ad, View.OnClickListener listener) {
        if (closeView != null) {
            closeView.setOnClickListener(listener);
            closeView.setTag(ad);
        }
        if (actionButton != null) {
            actionButton.setOnClickListener(listener);
            actionButton.setTag(ad);
        }

        // The permission, privacy and AdX getters are used without a null check, so this path
        // requires them to return views; only the button is checked.
        if (adView != null) {
            adView.getPermissionView().setOnClickListener(listener);
            adView.getPermissionView().setTag(ad);
            adView.getPrivacyView().setOnClickListener(listener);
            adView.getPrivacyView().setTag(ad);
            adView.getAdXView().setOnClickListener(listener);
            adView.getAdXView().setTag(ad);

            View btnView = adView.getBtnView();
            if (btnView != null) {
                btnView.setOnClickListener(listener);
                btnView.setTag(ad);
            }
        }
    }

    /**
     * Binds only icon, title, developer, version, privacy and permission text, with no summary or
     * images. getAdapterPosition is passed to postDelayedMessage as is, so it can be NO_POSITION,
     * unlike bindAd, which falls back to the ad's own position.
     */
    public void bindBasicAd(AdInfo adInfo) {
        if (adView == null) {
            return;
        }
        ViewBinder.loadImage(adView.getIconView(), adInfo.getIconUrl());
        ViewBinder.setTextSafely(adView.getTitleView(), adInfo.getTitle());
        ViewBinder.setTextSafely(adView.getDeveloperView(), adInfo.getAppDeveloper());
        ViewBinder.setTextSafely(adView.getVersionView(), adInfo.getAppVersion());
        ViewBinder.setTextSafely(adView.getPrivacyView(), adView.getContext().getString(R.string.ad_text_privacy));
        ViewBinder.setTextSafely(adView.getPermissionView(), adView.getContext().getString(R.string.ad_text_permission));
        if (adView.getIconView() instanceof AdImageView) {
            ((AdImageView) adView.getIconView()).postDelayedMessage(exposureTracker, getAdapterPosition(), adInfo);
        }
    }

    /**
     * Each listener reads the adapter position when the click happens rather than when it is set,
     * so an item that has moved reports its current position. A click while the position is
     * NO_POSITION is dropped. A null listener still replaces any earlier listeners, so clicks then
     * do nothing.
     */
    public void setAdClickListeners(final OnItemClickListener listener) {
        if (adView != null) {
            adView.getPrivacyView().setOnClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(adapterPosition, v);
                }
            });
            adView.getPermissionView().setOnClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(adapterPosition, v);
                }
            });
            adView.getAdXView().setOnClickListener(v -> {
                int adapterPosition = getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(adapterPosition, v);
                }
            });
        }
        // itemView is wired on both paths, so rows whose views were found by id still report
        // clicks.
        itemView.setOnClickListener(v -> {
            int adapterPosition = getAdapterPosition();
            if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(adapterPosition, v);
            }
        });
    }

    /**
     * Differs from setAdClickListeners by wiring the button view in place of the AdX view. Here
     * getBtnView is used without the null check that the constructor and setClickListeners apply,
     * so it must return a view on this path.
     */
    public void setAdButtonClickListeners(final NativeAdViewHolder.OnItemClickListener listener) {
        if (adView != null) {
            adView.getBtnView().setOnClickListener(view -> {
                int adapterPosition = getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(adapterPosition, view);
                }
            });
            adView.getPrivacyView().setOnClickListener(view -> {
                int adapterPosition = getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(adapterPosition, view);
                }
            });
            adView.getPermissionView().setOnClickListener(view -> {
                int adapterPosition = getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(adapterPosition, view);
                }
            });
        }
        // A view holds one click listener at a time. Calling this after setAdClickListeners
        // replaces the item, privacy and permission listeners but leaves the AdX listener from the
        // earlier call.
        itemView.setOnClickListener(view -> {
            int adapterPosition = getAdapterPosition();
            if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(adapterPosition, view);
            }
        });
    }


}
