/*
 * Shows a card for similar images: if ImageDataManager reports no images, it shows an empty
 * message. Otherwise it fills up to four thumbnail slots, the total size and a count summary.
 * refresh reads the shared ImageDataManager singleton each time and reuses the inflated content
 * view when it is already the similar-image layout. Clicks on the card and on its button both go
 * to onClick, which opens ImageCategoryListActivity and records a statistics event. Thumbnails
 * load asynchronously, and each ImageView's tag keeps a late bitmap off a view that was since
 * given another path.
 */
package com.miui.optimizecenter.selmevio.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.similarimage.ImageCategoryListActivity;
import com.miui.optimizecenter.similarimage.ImageDataManager;
import com.miui.optimizecenter.similarimage.ImageLoaderUtils;

import java.util.HashMap;

public class SimilarImageCard extends AbsSelmeVioCard implements View.OnClickListener {
    /**
     * Number of thumbnail slots; refresh builds exactly four ImageViews, and a larger value would
     * index imageArray past its end.
     */
    private static final int MAX_IMAGE_COUNT = 4;

    public SimilarImageCard(Context context) {
        super(context);
        mCardView.setTitle(R.string.similar_image_title);
        mCardView.setOnClickListener(this);
    }

    @Override
    public void setScanSize(long size) {
        mCardView.setTotalSize(size);
    }

    @Override
    public void refresh() {
        if (ImageDataManager.getInstance().getTotalImageCount() == 0) {
            mCardView.setEmpty(R.string.selmevio_similar_summary_empty);
        } else {
            View contentView = getContentView();
            // Inflate only when there is no content view yet or the current one is another layout,
            // such as the empty state, so repeated refreshes reuse the same views.
            if (contentView == null || contentView.getId() != R.id.op_selmevio_similar) {
                contentView = LayoutInflater.from(mCardView.getContext()).inflate(R.layout.op_selmevio_similar, mCardView, false);
                setContentView(contentView);
            }
            contentView.findViewById(R.id.similar_btn).setOnClickListener(this);
            ViewGroup imageSnippet = (ViewGroup) contentView.findViewById(R.id.image_snippet);
            ImageView[] imageArray = new ImageView[]{
                    (ImageView) imageSnippet.findViewById(R.id.image_1),
                    (ImageView) imageSnippet.findViewById(R.id.image_2),
                    (ImageView) imageSnippet.findViewById(R.id.image_3),
                    (ImageView) imageSnippet.findViewById(R.id.image_4)
            };
            // Hide every slot first so thumbnails left from an earlier refresh with more images do
            // not stay visible; setImage reveals only the slots it fills.
            for (int i = 0; i < imageArray.length; i++) {
                imageArray[i].setVisibility(View.INVISIBLE);
            }
            long totalCount = ImageDataManager.getInstance().getTotalImageCount();
            // Only the first MAX_IMAGE_COUNT images get a slot; with 7 images, indices 0 to 3 are
            // shown and 4 to 6 are skipped.
            for (int i = 0; i < totalCount; i++) {
                if (i < MAX_IMAGE_COUNT) {
                    setImage(imageArray[i], ImageDataManager.getInstance().getImage(i).getPath());
                }
            }
            mCardView.setTotalSize(ImageDataManager.getInstance().getTotalImageSize());
            TextView similarSummary = (TextView) contentView.findViewById(R.id.similar_desc);
            // The estimated total count, cast to int, both picks the plural form and is the number
            // printed, so it can differ from the count of thumbnails shown.
            similarSummary.setText(getContext().getResources().getQuantityString(R.plurals.selmevio_similar_summary, (int)ImageDataManager.getInstance().getEstimateTotalCount(),
                    (int)ImageDataManager.getInstance().getEstimateTotalCount()));
        }
    }

    @Override
    public void onClick(View v) {
        HashMap<String,String> params = new HashMap<String, String>();
        Intent intent = new Intent(getContext(),ImageCategoryListActivity.class);
        params.put("module_click","photo_clean");
        v.getContext().startActivity(intent);
        MiStatistics.Main.recordCountEvent("main","selmevio_click",params);
    }

    private void setImage(final ImageView view, String filePath) {
        if (view != null) {
            // An empty path leaves the slot hidden from the reset in refresh.
            if (!filePath.isEmpty()) {
                view.setVisibility(View.VISIBLE);
                // The tag records which path this view now expects, so the callback below ignores
                // a bitmap that arrives for a path the view no longer shows.
                view.setTag(filePath);
                ImageLoaderUtils.loadImageThumbnail(filePath,
                        new ImageLoaderUtils.LoadCallBack() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, String imageUri) {
                                if (bitmap != null && view.getTag().equals(imageUri)) {
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        });
            }
        }
    }
}
