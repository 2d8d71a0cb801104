/*
 * Shows one group of similar images as a grid with a date title, a select-all button and divider
 * lines, and reports user actions to a host Handler. After inflation, onFinishInflate finds the
 * child views, then the host calls setHandler, setImageType and setGroupAndPosition, and that last
 * call builds a fresh adapter for the group. The adapter maps each grid cell to a global image
 * index in the ImageGroupSet and reads selection state from the SelectedImages bucket for the
 * current image type. Select-all taps and guarded checkbox touches become Messages that carry the
 * group position, and item taps open the gallery at the image's global position.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SelectedImages;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ImageGroupView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnTouchListener,
        AbsListView.RecyclerListener {
    private GridView mGridView;

    private TextView mGroupTitle;

    private LinearLayout mTitleLayout;

    private Button mBtnSelectAll;

    private Handler mHandler;

    private ImageGroupSet mImageGroupSet;

    /**
     * Stays -1 until setGroupAndPosition runs, and is sent as arg1 in the messages this view
     * posts.
     */
    private int mGroupPosition = -1;

    private ViewGroup mBottomLine;

    private ViewGroup mHeaderLine;

    /**
     * The adapter reads this when it binds a cell, so setInactive only affects cells bound after
     * it.
     */
    private boolean mShowGridItemCheckbox = true;

    /**
     * Starts with the bucket for type 1 to match the default mImageType, and setImageType changes
     * both together.
     */
    private SelectedImages mSelectedImages = SelectManager.getImages(1);

    private int mImageType = 1;

    public ImageGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageGroupView(Context context) {
        this(context, null, 0);
    }

    public ImageGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void setImageType(int type) {
        mImageType = type;
        mSelectedImages = SelectManager.getImages(mImageType);
    }

    /**
     * Needs onFinishInflate to have run, since it touches mHeaderLine and mGridView. Only the
     * first group (position 0) shows the header divider. A null set leaves the old adapter, title
     * and button unchanged.
     */
    public void setGroupAndPosition(ImageGroupSet imageGroupSet, int groupPosition) {
        mImageGroupSet = imageGroupSet;
        mGroupPosition = groupPosition;

        if (mGroupPosition == 0) {
            mHeaderLine.setVisibility(View.VISIBLE);
        } else {
            mHeaderLine.setVisibility(View.GONE);
        }

        if (mImageGroupSet != null) {
            // A new adapter is built on each call because the adapter keeps its own copy of the
            // group position.
            ImageGridViewAdapter adapter = new ImageGridViewAdapter(getContext(), groupPosition);
            mGridView.setAdapter(adapter);
            updateTitle();
            updateSelectBtn();
        }
    }

    /**
     * Makes the grid read-only: tapping a cell no longer opens the gallery, and cells bound
     * afterwards hide the checkbox on unselected images and show a disabled one on selected
     * images.
     */
    public void setInactive() {
        mShowGridItemCheckbox = false;
        mGridView.setOnItemClickListener(null);
        mBtnSelectAll.setVisibility(View.VISIBLE);
    }

    /**
     * When enabling grid mode, call this after setGroupAndPosition, since that method sets the
     * header line visibility again.
     */
    public void setGridMode(boolean isGridMode) {
        mTitleLayout.setVisibility(isGridMode ? View.GONE : View.VISIBLE);

        if (isGridMode) {
            // hide the divider lines
            mHeaderLine.setVisibility(View.GONE);
            mBottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * All items in the GridView will be refreshed.
     */
    public void updateUI() {
        ImageGridViewAdapter adapter = (ImageGridViewAdapter) mGridView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * This method will refresh the status(i.e. selected or not) of each item in the GridView.
     * But not refresh the image data.
     */
    public void updateAllItems() {
        // The visible cell count is last minus first visible position plus one, and child indices
        // count from the first visible cell; e.g. if positions 6..11 are visible, the children are
        // 0..5.
        for (int i = 0; i <= mGridView.getLastVisiblePosition() - mGridView.getFirstVisiblePosition(); i++) {
            CheckboxImageView child = (CheckboxImageView) mGridView.getChildAt(i);

            if (child == null) {
                continue;
            }

            // The cell's tag is read as the image path, and cells with no tag are skipped.
            String imagePath = (String) child.getTag();
            if (imagePath == null) {
                continue;
            }
            boolean checked = mSelectedImages.isImageSelected(imagePath);

            child.setImageChecked(checked);
        }
    }

    /**
     * This method will refresh the status(i.e. selected or not) of ONLY one item in the GridView
     * @param imagePath image path
     */
    public void updateItem(String imagePath) {
        ImageGroupModel group = mImageGroupSet.getGroup(mGroupPosition);

        for (int i = 0; i < group.getImageList().size(); i++) {
            ImageModel itemData = group.getImageList().get(i);
            if (!itemData.getPath().equals(imagePath)) {
                continue;
            }

            // Turns the group index into a child index counted from the first visible cell. For a
            // cell scrolled out of view the index falls outside the children, getChildAt returns
            // null and nothing is refreshed.
            CheckboxImageView child = (CheckboxImageView) mGridView.getChildAt(i - mGridView.getFirstVisiblePosition());

            if (child != null) {
                boolean selected = mSelectedImages.isImageSelected(imagePath);
                child.setImageChecked(selected);
            }

            // Stops at the first match, so only one cell is refreshed even if a path appears
            // twice.
            break;
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mGridView = findViewById(R.id.grid_view);
        mGridView.setOnItemClickListener(this);
        mGridView.setRecyclerListener(this);
        mGroupTitle = findViewById(R.id.title);

        mTitleLayout = findViewById(R.id.title_layout);
        // Removes any background from the title row.
        mTitleLayout.setBackgroundResource(0);

        mBtnSelectAll = findViewById(R.id.select_all);
        mBtnSelectAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 11 asks the handler to apply select-all to this group, and the button
                // label is then recomputed from the current selection.
                Message msg = new Message();
                msg.what = 11;
                msg.arg1 = mGroupPosition;
                mHandler.sendMessage(msg);

                updateSelectBtn();
            }
        });

        mHeaderLine = findViewById(R.id.header_line);
        mBottomLine = findViewById(R.id.bottom_line);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Turns the in-group position into an index across all groups by adding the child counts
        // of every earlier group; e.g. if groups 0 and 1 hold 3 and 4 images, tapping cell 1 of
        // group 2 gives 3 + 4 + 1 = 8.
        int pos = 0;
        for (int i = 0; i < mGroupPosition; i++) {
            pos += mImageGroupSet.getGroup(i).getChildCount();
        }
        pos += position;

        Intent intent = new Intent(getContext(), ImageGalleryActivity.class);
        intent.putExtra("image_pos", pos);
        intent.putExtra("cluster_image_type", mImageType);

        getContext().startActivity(intent);
    }

    private void updateTitle() {
        ImageGroupModel model = mImageGroupSet.getGroup(mGroupPosition);

        // An empty or missing group clears the title. Otherwise the title is the last-modified
        // date of the first image, and a null first image leaves the title as it was.
        if (model == null || model.getImageList().size() == 0) {
            mGroupTitle.setText("");
        } else {
            ImageModel image = model.getImageList().get(0);
            if (image != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The date is formatted in the device's local time zone.
                sdf.setTimeZone(TimeZone.getDefault());
                String dateStr = sdf.format(new Date(image.getLastModified()));
                mGroupTitle.setText(dateStr);
            }
        }
    }

    /**
     * The button reads "unselect all" only when every image in this group is selected.
     */
    private void updateSelectBtn() {
        if (isAllItemSelected()) {
            mBtnSelectAll.setText(R.string.button_text_unselect_all);
        } else {
            mBtnSelectAll.setText(R.string.button_text_select_all);
        }
    }

    private boolean isAllItemSelected() {
        return SelectManager.isAllImageSelected(mSelectedImages, mImageGroupSet.getGroup(mGroupPosition));
    }

    class ImageGridViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        /**
         * Shadows the outer field and is fixed at construction, so the adapter keeps describing
         * the group it was built for.
         */
        private int mGroupPosition = 0;

        public ImageGridViewAdapter(Context context, int groupPosition) {
            this.mGroupPosition = groupPosition;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mImageGroupSet.getGroup(mGroupPosition).getChildCount();
        }

        @Override
        public Object getItem(int position) {
            return mImageGroupSet.getGroup(mGroupPosition).getChildAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckboxImageView imageView = null;
            // Maps the group and cell to a global index, which is also passed to the built cell as
            // its position.
            int index = mImageGroupSet.getImagePositionInAllGroup(mGroupPosition, position);

            ImageModel data = mImageGroupSet.getImageAt(index);
            if (data == null) {
                // If there is no image at that index, the method returns null instead of a view.
                return imageView;
            }

            // A recycled cell may still have a thumbnail load pending for the image it showed
            // before, and that load is cancelled using the path stored in its tag.
            if (convertView != null && (convertView instanceof CheckboxImageView)) {
                CheckboxImageView oldViewHolder = (CheckboxImageView) convertView;
                String imagePath = (String) oldViewHolder.getTag();

                ImageLoaderUtils.cancelLoadThumbnail(imagePath);
            }

            boolean selected = mSelectedImages.isImageSelected(data.getPath());
            imageView = CheckboxImageView.build(mInflater, convertView, data.getPath(), selected, index,
                    R.layout.op_checkbox_image_view);
            imageView.setHandler(mHandler);

            // Only type 1 marks checks as confirmed.
            if (mImageType == 1) {
                imageView.setCheckConfirmed(true);
            } else {
                imageView.setCheckConfirmed(false);
            }

            // In inactive mode, unselected images lose their checkbox while selected ones keep a
            // visible but disabled one.
            if (!mShowGridItemCheckbox) {
                if (!selected) {
                    imageView.hideCheckbox();
                } else {
                    imageView.showCheckbox();
                    imageView.disableCheckbox();
                }
            }

            if (mImageType == 1 && mShowGridItemCheckbox) {
                // put a "BEST" mark on the first grid item
                imageView.setBestMarkVisible(position == 0);
            } else {
                imageView.setBestMarkVisible(false);
            }

            return imageView;
        }
    }

    /**
     * Clears the bitmap of a cell moved to the scrap heap and passes an empty path with it.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        ((CheckboxImageView)view).setImageBitmap(null, "");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true to consume the touch, or false to let the checkbox handle it as usual.
        boolean handled = false;

        if (v.getId() == R.id.checkbox && Preferences.getConfirmSelectAllImageInGroup()) {
            CheckBox cb = (CheckBox) v;
            // While confirmation is required, an unchecked box is not toggled directly:
            // the touch is consumed and a confirmation request is sent to the handler.
            if (!cb.isChecked()) {
                // Only ACTION_DOWN sends message 5, so one gesture produces one request while the
                // rest of its events are still consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.arg1 = mGroupPosition;
                    mHandler.sendMessage(msg);
                }
                handled = true;
            }
        }

        return handled;
    }
}
