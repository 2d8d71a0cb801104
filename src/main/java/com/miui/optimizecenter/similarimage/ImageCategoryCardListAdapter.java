/*
 * Feeds a RecyclerView with one card per type number in mImageGroupTypeList, using types 1 to 4.
 * Each bind pulls that type's current list from ImageDataManager and sets the card's total size
 * and title. The card then shows thumbnails, a scanning state, or an empty message that dismisses
 * it after 1500 ms through mCardDismissListener. Tapping a card opens SimilarImageGroupActivity
 * for type 1 and ImageGridActivity with a "type" extra for the others. Both the show and the click
 * are reported to AlteRelStatHelper.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.similarimage.card.ImageCategoryView;
import com.miui.optimizecenter.similarimage.card.SimilarImageCardView;
import com.miui.optimizecenter.similarimage.data.ImageDataManager;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;

import java.util.List;

public class ImageCategoryCardListAdapter extends RecyclerView.a_2<ImageCategoryCardListAdapter.CardViewHolder> {
    private SimilarImageCardView.OnDismissListener mCardDismissListener;
    private List<Integer> mImageGroupTypeList;
    public final String PAY_LOAD_LINE = "payload_line";
    public final String PAY_LOAD_CONFIG = "payload_config";

    public class CardViewHolder extends RecyclerView.v implements View.OnClickListener {

        public CardViewHolder(View view) {
            super(view);
        }

        private void fillData(SimilarImageCardView layout, List<ImageModel> list, int type) {
            layout.setTotalSize(ImageCategoryCardListAdapter.this.computeImagesSize(list));
            if (list.isEmpty()) {
                // With an empty list, type 4 waits only on its own typed scan, while the other
                // types wait on the whole scan. For example, type 2 shows the scanning state while
                // any scan runs, and once scanning stops it shows the empty text and dismisses.
                if ((type == 4 || !ImageScanTaskManager.getInstance(layout.getContext()).isScanning()) && !(type == 4 && ImageScanTaskManager.getInstance(layout.getContext()).inTypeScanning(4))) {
                    layout.setEmpty(R.string.selmevio_similar_summary_empty);
                    layout.dismiss(1500, ImageCategoryCardListAdapter.this.mCardDismissListener);
                    return;
                }
                // A card that is reused after being dismissed is reset before it shows a new
                // state.
                if (layout.isDismiss()) {
                    layout.reset();
                }
                layout.setScanning();
                return;
            } else if (layout.isDismiss()) {
                layout.reset();
            }
            View child = layout.getContentView();
            // The content view is inflated only when it is missing or is not the thumbnail layout,
            // so rebinding reuses the existing view.
            if (child == null || child.getId() != R.id.similar_image_card_layout) {
                child = LayoutInflater.from(layout.getContext()).inflate(R.layout.op_similar_image_card_pic_content_layout, null);
                layout.setContentView(child);
            }
            if (child instanceof ImageCategoryView) {
                ((ImageCategoryView) child).displayImage(list);
            }
        }

        public void bindView(int groupType) {
            SimilarImageCardView view = (SimilarImageCardView) this.itemView;
            // Types outside 1..4 skip the switch, so the card keeps whatever it showed last but
            // still gets the tag, the click handler and show tracking.
            switch (groupType) {
                case 1:
                    fillData(view, ImageDataManager.getInstance().getSimilarImageSets(), groupType);
                    view.setTitle(R.string.activity_title_similar_image);
                    break;
                case 2:
                    fillData(view, ImageDataManager.getInstance().getBrightAbnormalImages(), groupType);
                    view.setTitle(R.string.activity_title_brightness_image);
                    break;
                case 3:
                    fillData(view, ImageDataManager.getInstance().getTediousImages(), groupType);
                    view.setTitle(R.string.activity_title_tedious_image);
                    break;
                case 4:
                    fillData(view, ImageDataManager.getInstance().getScreenShots(), groupType);
                    view.setTitle(R.string.activity_title_screenshot);
                    break;
            }
            AlteRelStatHelper.SelmeVio.trackImageManageModuleShow(groupType);
            // The tag carries the type to onClick, which unboxes it for showDetailActivity and for
            // click tracking.
            view.setTag(Integer.valueOf(groupType));
            view.setOnClickListener(this);
        }

        public void onClick(View v) {
            ImageCategoryCardListAdapter.this.showDetailActivity(v.getContext(), (Integer) v.getTag());
            AlteRelStatHelper.SelmeVio.trackImageManageModuleClick((Integer) v.getTag());
        }

        public void resetPadding() {
            ((SimilarImageCardView) this.itemView).reset();
        }
    }

    public ImageCategoryCardListAdapter(List<Integer> list) {
        this.mImageGroupTypeList = list;
    }

    /**
     * Adds getSize over the list; an empty list gives 0.
     */
    private long computeImagesSize(List<ImageModel> list) {
        long size = 0;
        for (ImageModel image : list) {
            size += image.getSize();
        }
        return size;
    }

    private void showDetailActivity(Context context, int imageGroupType) {
        Intent intent;
        if (imageGroupType == 1) {
            intent = new Intent(context, SimilarImageGroupActivity.class);
        } else {
            intent = new Intent(context, ImageGridActivity.class);
            intent.putExtra("type", imageGroupType);
        }
        context.startActivity(intent);
    }

    public int getImageGroupType(int pos) {
        return this.mImageGroupTypeList.get(pos).intValue();
    }

    public int getItemCount() {
        // A null list is treated as no cards.
        if (this.mImageGroupTypeList == null) {
            return 0;
        }
        return this.mImageGroupTypeList.size();
    }

    public void setmCardDismissListener(SimilarImageCardView.OnDismissListener listener) {
        this.mCardDismissListener = listener;
    }

    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimilarImageCardView contentView = new SimilarImageCardView(parent.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the card fills the width and takes the
        // height of its content.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return new CardViewHolder(contentView);
    }

    public void onBindViewHolder(CardViewHolder holder, int pos) {
        holder.bindView(getImageGroupType(pos));
    }

    public void onBindViewHolder(@NonNull CardViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The payload is matched by reference, and this works because the literal and
        // PAY_LOAD_CONFIG are the same interned string. Only the first payload is checked, and any
        // other payload, or none, gives a plain full bind.
        if (payloads.isEmpty() || payloads.get(0) != "payload_config") {
            onBindViewHolder(holder, position);
            return;
        }
        // For the config payload the card is reset first and then bound exactly as in a full bind.
        holder.resetPadding();
        onBindViewHolder(holder, position);
    }
}
