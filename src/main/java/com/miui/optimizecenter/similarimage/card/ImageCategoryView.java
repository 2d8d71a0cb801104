/*
 * Shows a preview strip of image thumbnails in one row of fixed slots, with a count label over the
 * last slot. The slot count is read from the similar_image_max_row_count resource when the view is
 * built. The slot array is filled in onFinishInflate, which takes the first children in order, so
 * the layout must place the image views before any other child. Callers either fill the whole row
 * at once with displayImage, or set and hide single slots with displayImageWithIndex and hideItem.
 */
package com.miui.optimizecenter.similarimage.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import c.e.a.b.d.d_2;

import com.miui.alterel.R;
import com.miui.optimizecenter.m.u;
import com.miui.optimizecenter.similarimage.ImageCategoryListLoadOptions;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageModel;

import java.util.List;

public class ImageCategoryView extends ConstraintLayout {
    /**
     * Overwritten by the resource value in init; 4 only applies until then.
     */
    private int ITEM_COUNT = 4;
    /**
     * Upper bound for the number shown on the count label by displayImageWithIndex.
     */
    private static final int ITEM_MAX_COUNT = 999;
    private ImageView[] mIvList;
    private TextView tvCountView;

    public ImageCategoryView(Context context) {
        this(context, null);
    }

    public ImageCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ITEM_COUNT = context.getResources().getInteger(R.integer.similar_image_max_row_count);
        mIvList = new ImageView[ITEM_COUNT];
    }

    /**
     * Slots past the list size become INVISIBLE, so the row keeps its width. The label shows only
     * when the last slot is filled. For example, with 4 slots and 7 models it reads "7+". With 2
     * models, slot 1 sets it to GONE.
     */
    public void displayImage(List<ImageModel> imageModels) {
        int size = imageModels == null ? 0 : imageModels.size();
        for (int i = 0; i < ITEM_COUNT; i++) {
            if (i >= size) {
                mIvList[i].setVisibility(INVISIBLE);
            } else {
                mIvList[i].setVisibility(VISIBLE);
                if (i == ITEM_COUNT - 1) {
                    tvCountView.setVisibility(VISIBLE);
                    // Math.max means the label never reads below the slot count: 4 models with 4
                    // slots give "4+".
                    tvCountView.setText(new StringBuilder().append(Math.max(size, ImageCategoryView.this.ITEM_COUNT)).append("+").toString());
                } else {
                    tvCountView.setVisibility(GONE);
                }
                ImageModel model = imageModels.get(i);
                // A group stands in for its first image; a group with no children throws here.
                if (model instanceof ImageGroupModel) {
                    model = ((ImageGroupModel) model).getChildAt(0);
                }
                String path = model.getThumbnailFilePath();
                u.a(d_2.a_2.FILE.c(path), mIvList[i], ImageCategoryListLoadOptions.sCropOptions, ImageCategoryListLoadOptions.sThumbSize);
            }
        }
    }

    /**
     * An index outside 0 to ITEM_COUNT-1 is ignored. The last slot with a positive childCount
     * shows the count, capped at 999, so 1500 reads "999+". That slot loads the path through the
     * CONTENT scheme with the round-mask options. Every other case uses the FILE scheme and hides
     * the label.
     */
    public void displayImageWithIndex(String path, int childAt, int childCount) {
        if (childAt >= ITEM_COUNT || childAt < 0) return;
        mIvList[childAt].setVisibility(VISIBLE);
        if (childCount <= 0 || childAt != ITEM_COUNT - 1) {
            tvCountView.setVisibility(GONE);
            u.a(d_2.a_2.FILE.c(path), mIvList[childAt], ImageCategoryListLoadOptions.sOptions);

        } else {
            u.a(d_2.a_2.CONTENT.c(path), mIvList[childAt], ImageCategoryListLoadOptions.sRoundMaskOptions);
            tvCountView.setVisibility(VISIBLE);
            tvCountView.setText(new StringBuilder().append(childCount >= ITEM_MAX_COUNT ? ITEM_MAX_COUNT : childCount).append("+").toString());
        }
    }

    /**
     * Hiding the last slot also hides the label, using INVISIBLE so the row layout does not shift.
     */
    public void hideItem(int childAt) {
        if (childAt >= ITEM_COUNT || childAt < 0) return;
        mIvList[childAt].setVisibility(INVISIBLE);
        if (childAt == ITEM_COUNT - 1) {
            tvCountView.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after init, because the constructor sized mIvList before inflation finished.
        for (int i = 0; i < ITEM_COUNT; i++) {
            mIvList[i] = (ImageView) getChildAt(i);
        }
        tvCountView = findViewById(R.id.tv_count);
        // The label starts hidden until a display call decides whether the last slot needs it.
        tvCountView.setVisibility(INVISIBLE);
    }

}
