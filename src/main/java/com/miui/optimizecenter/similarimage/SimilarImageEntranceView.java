/*
 * Drives a clickable entrance panel for similar images, showing up to four thumbnails from the
 * shared ImageDataManager similar set, or only an arrow when the set is empty. onFinishInflate
 * binds the child views, and the other methods rely on those bindings. refreshUI and
 * updateScanResult pick between the thumbnail strip and the arrow, and notifyDataChanged fills the
 * image slots. Whether a scan is running is read from the visibility of the scanning label, which
 * gates both clicks and refreshes.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.common.EventHandler;

public class SimilarImageEntranceView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private EventHandler mEventHandler;

    private final int MAX_IMAGE_COUNT = 4;
    private ImageView[] mImageArray;
    private TextView mTextDesc;
    private TextView mTextScaning;
    private TextView mTextEmpty;
    private ImageView mImageArrowRight;
    private Toast mToast;
    private LinearLayout mImageSnippet;

    public SimilarImageEntranceView(Context context) {
        super(context, null);
    }

    public SimilarImageEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // While the scanning label is visible, a tap only shows a toast instead of opening the
        // group screen.
        if (isScaning()) {
            showToast(R.string.toast_scaning_similar_image);
        } else {
            mContext.startActivity(new Intent(mContext, SimilarImageGroupActivity.class));
            // The group activity is started first, then a full image scan is requested through the
            // shared ScanTaskManager.
            ScanTaskManager.getInstance(mContext).startScanAllImages();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The array length comes from MAX_IMAGE_COUNT, so the four lookups below must match it
        // slot for slot.
        mImageArray = new ImageView[MAX_IMAGE_COUNT];
        mImageArray[0] = (ImageView) findViewById(R.id.image_1);
        mImageArray[1] = (ImageView) findViewById(R.id.image_2);
        mImageArray[2] = (ImageView) findViewById(R.id.image_3);
        mImageArray[3] = (ImageView) findViewById(R.id.image_4);

        mTextDesc = (TextView) findViewById(R.id.image_desc);
        mTextScaning = (TextView) findViewById(R.id.image_scaning);
        mTextEmpty = (TextView) findViewById(R.id.image_empty);
        mImageSnippet = (LinearLayout) findViewById(R.id.image_snippet);
        mImageArrowRight = (ImageView) findViewById(R.id.text_arrow_right);
    }

    public void setEventHandler(EventHandler handler) {
        mEventHandler = handler;
    }

    /**
     * For example, a count of 0 hides the strip and shows the arrow, while a count of 6 shows the
     * strip and fills four slots.
     */
    public void updateScanResult(){
        if (ImageDataManager.getInstance().similarSet().getImageCount() == 0) {
            mImageSnippet.setVisibility(GONE);
            mImageArrowRight.setVisibility(VISIBLE);
        } else {
            mImageSnippet.setVisibility(VISIBLE);
            mImageArrowRight.setVisibility(GONE);
            notifyDataChanged();
        }
    }

    public void refreshUI(){
        // Updates are skipped while scanning, so the panel keeps its current state until the
        // scanning label is hidden.
        if (!isScaning()) {
            updateScanResult();
        }
    }

    private boolean isScaning(){
        return mTextScaning.getVisibility() == VISIBLE;
    }

    private void notifyDataChanged() {
        // Every slot is hidden first so that unused slots stay hidden; with 2 images, image_3 and
        // image_4 stay gone.
        for(int i = 0; i < mImageArray.length; i++) {
            mImageArray[i].setVisibility(View.GONE);
        }

        for (int i = 0; i < ImageDataManager.getInstance().similarSet().getImageCount() &&
                i < MAX_IMAGE_COUNT; i++) {
            setImage(mImageArray[i], ImageDataManager.getInstance().similarSet().getImage(i).getPath());
        }
    }

    private void setImage(final ImageView view, String filePath) {
        if (view == null || filePath.isEmpty()) {
            return;
        }
        view.setVisibility(VISIBLE);
        // The tag records the requested path, and the callback below applies a bitmap only if the
        // tag still matches, so a late result for an older path cannot overwrite a newer one.
        view.setTag(filePath);
        ImageLoaderUtils.loadImageThumbnail(filePath, new ImageLoaderUtils.LoadCallBack() {

            @Override
            public void onImageLoaded(Bitmap bitmap, String imageUri) {
                if (bitmap != null && view.getTag().equals(imageUri)) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    private void showToast(int resId) {
        // The previous toast is cancelled so that repeated taps replace it rather than queue
        // behind it.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
        mToast.show();
    }

}
