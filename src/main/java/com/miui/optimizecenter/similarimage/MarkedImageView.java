/*
 * A grid cell that shows an image thumbnail with a selection checkbox, sized as a square. build
 * binds a recycled or freshly inflated cell to an image path and selection state. loadData must be
 * called afterwards to fetch the thumbnail, which is applied only if the cell still shows the same
 * path.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alterel.sdk.R;

import java.lang.ref.WeakReference;

/**
 * Grid view item for image selection.
 */
public class MarkedImageView extends FrameLayout {

    private ImageView mImageView;

    private CheckBox mCheckBox;

    private String mImagePath;

    public MarkedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkedImageView(Context context) {
        super(context);
    }

    public MarkedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static MarkedImageView build(LayoutInflater inflater, View view, String imagePath, boolean checked, int position, int layoutId) {
        // Reuses the given view when it is non-null, so a non-null view must be a MarkedImageView,
        // and reset first drops any earlier bitmap and selection.
        MarkedImageView imageView = (MarkedImageView) view;

        if (view == null) {
            imageView = (MarkedImageView) inflater.inflate(layoutId, null);
        }

        imageView.reset();
        imageView.setTag(R.id.position, position);
        imageView.setImageSelect(checked);
        imageView.mImagePath = imagePath;

        return imageView;
    }

    @Override
    protected void onFinishInflate() {
        mImageView = findViewById(R.id.child_image);
        mCheckBox = findViewById(R.id.child_checkbox);
        // Made non-clickable so taps reach the cell itself.
        mCheckBox.setClickable(false);
        mImageView.setImageResource(R.drawable.similar_image_default);
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is measured with the width spec, which makes the cell square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setImageSelect(boolean select) {
        mCheckBox.setChecked(select);
        if (select) {
            mCheckBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the checkbox's space in the layout.
            mCheckBox.setVisibility(View.INVISIBLE);
        }
    }

    public void setImageBitmap(Bitmap b, String path) {
        mImageView.setImageBitmap(b);
        mImageView.setTag(path);
    }

    public void reset() {
        setTag(R.id.position, -1);
        mImageView.setImageResource(R.drawable.similar_image_default);
        setImageSelect(false);
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void loadData() {
        final WeakReference<ImageView> weakImageView = new WeakReference<ImageView>(mImageView);


        ImageLoaderUtils.loadImageThumbnail(mImagePath, new ImageLoaderUtils.LoadCallBack() {
            @Override
            public void onImageLoaded(Bitmap b, String filePath) {
                // mImagePath is read when the load completes, so a cell rebound to another image
                // in the meantime ignores the stale bitmap. The weak reference lets the view be
                // collected while a load is still pending.
                if (b != null && weakImageView.get() != null && filePath.equals(mImagePath)) {
                    ((ImageView)weakImageView.get()).setImageBitmap(b);
                }
            }
        });
    }
}
