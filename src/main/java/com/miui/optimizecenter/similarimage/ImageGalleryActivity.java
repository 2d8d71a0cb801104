/*
 * Shows the images of one type full-screen in a ViewPager and lets the user check, uncheck and
 * delete them. loadData fills mGroupSet from ImageDataManager: type 1 gets one group per entry,
 * any other type gets all images wrapped in a single group. Pager positions are flat indexes
 * across all groups. The delete button gathers checked images, confirms through
 * ImageDeleteConfirmDialog and runs an ImageCleanTask. MyImageCleanListener then removes the
 * cleaned models from ImageDataManager and mGroupSet. Every state change ends in updateUI, which
 * refreshes the delete label, the select buttons, the "n/total" title and the empty view.
 */
package com.miui.optimizecenter.similarimage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.ImageLoadUtils2;
import format.SizeFormatter;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.miui.alterel.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.similarimage.data.ImageDataManager;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanListener;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import miuix.appcompat.app.ActionBar;

public class ImageGalleryActivity extends BaseImageActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Same key that onCreate reads with a literal "type".
     */
    public static final String PARAM_KEY_TYPE = "type";
    private Button mBtnDelete;
    /**
     * Cleared and refilled by loadData. The adapter count, title and selection sums all read from
     * it.
     */
    private final ImageGroupSet mGroupSet = new ImageGroupSet();
    private ImageAdapter mImageAdapter;
    private int mImageType;
    private Button mBtnSelect;
    private Button mBtnUnSelect;
    /**
     * Cleared in onResume after the first jump to image_pos, so later resumes keep the page the
     * user is on.
     */
    private boolean firstEnter = true;// 第一次进入
    /**
     * Kept so onDestroy can dismiss a select-all prompt that is still open.
     */
    private ConfirmDialog confirmDialog;
    private ViewPager mViewPager;
    private View mEmptyView;
    private String Tag = ImageGalleryActivity.class.getName();

    /**
     * Recycles page layouts: destroyed pages go into imageCaches and instantiateItem reuses them
     * before inflating new ones.
     */
    private class ImageAdapter extends PagerAdapter {

        private Queue<View> imageCaches = new LinkedList<>();

        private ImageAdapter() {
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            View pageLayout = (View) object;
            container.removeView(pageLayout);

            ImageView image = pageLayout.findViewById(R.id.image_page_view);
            // Clearing the bitmap stops a recycled page from briefly showing the previous image
            // before the new load fills it.
            image.setImageBitmap(null);
            imageCaches.add(pageLayout);
        }

        public int getCount() {
            return ImageGalleryActivity.this.mGroupSet.getTotalImageCount();
        }

        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged destroys and
            // rebuilds all pages. This matters after deletions shift the flat indexes.
            return -2;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // A null model leaves the recycled page blank, because destroyItem already cleared its
            // bitmap.
            ImageModel model = ImageGalleryActivity.this.mGroupSet.getImageAt(position);
            View pageLayout = imageCaches.poll();
            if (pageLayout == null) {
                pageLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.op_similar_image_pager_view, container, false);
            }

            ImageView image = pageLayout.findViewById(R.id.image_page_view);
            if (model != null) {
                ImageLoadUtils2.loadImage(ImageDownloader.Scheme.FILE.wrap(model.getPath()), image, SimilarImageLoadOptions.sOptions);
            }

            container.addView(pageLayout);
            return pageLayout;
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Sums the sizes of checked images across all groups, e.g. two checked images of 1,000,000 and
     * 500,000 bytes give 1,500,000.
     */
    private long countSelectImageSize() {
        long totalSize = 0L;
        for (int i = 0; i < this.mGroupSet.getTotalImageCount(); i++) {
            ImageModel model = this.mGroupSet.getImageAt(i);
            if (model != null) {
                if (model.isChecked()) {
                    totalSize += model.getSize();
                }
            }
        }
        return totalSize;
    }

    /**
     * Selecting in type 1 checks whether the group would become fully selected. If at most one
     * image is left unselected and the select-all prompt is on, a prompt is shown instead of selecting
     * at once.
     */
    private void setImageSelectStatus(int index, boolean isChecked) {
        ImageModel imageModel = this.mGroupSet.getImageAt(index);
        if (imageModel == null) {

        } else if (isChecked) {
            if (this.mImageType != 1) {
                imageModel.setChecked(true);
            } else {
                // Maps the flat pager index to its group so the selection count is taken within
                // that group only.
                int groupIndex = this.mGroupSet.getItemIndexGroupPosition(index);
                ImageGroupModel group = this.mGroupSet.getGroup(groupIndex);
                if (group == null) {

                } else if (getSelectCountInGroup(groupIndex) >= group.getChildCount() - 1) {
                    Resources resource = getResources();
                    if (Preferences.getConfirmSelectAllImageInGroup()) {
                        confirmDialog = ConfirmDialog.show(this, null, resource.getString(R.string.dialog_content_select_all_confirm),
                                resource.getString(R.string.button_text_not_prompt_again),
                                resource.getString(R.string.button_text_keep_one),
                                new ConfirmDialog.DialogCallback() {
                                    // Confirming leaves the image unchecked.
                                    @Override
                                    public void onConfirm(Dialog proxy) {
                                    }

                                    @Override
                                    public void onCancel(Dialog proxy) {
                                        // Checking here also turns the prompt off for good.
                                        // updateUI must be called again because onClick already
                                        // refreshed while the dialog was still open.
                                        imageModel.setChecked(true);
                                        Preferences.setConfirmSelectAllImageInGroup(false);
                                        updateUI();
                                    }
                                });

                    } else {
                        imageModel.setChecked(true);
                    }
                } else {
                    imageModel.setChecked(true);
                }
            }
        } else {
            imageModel.setChecked(false);
        }
    }

    /**
     * The formatted size is appended only when something is checked, so an empty selection shows
     * the bare label.
     */
    private void updateDeleteButtonText() {
        long selectedSize = countSelectImageSize();
        StringBuilder sb = new StringBuilder(getResources().getString(R.string.button_text_delete_pic));
        if (selectedSize > 0) {
            sb.append(" (").append(SizeFormatter.format(ImageGalleryActivity.this, selectedSize)).append(") ");
        }
        this.mBtnDelete.setText(sb.toString());
    }

    /**
     * Looks only at the current page: the delete button is enabled only when that image is
     * checked, even if other images are.
     */
    private void updateSelectBtnText() {
        ImageModel model = this.mGroupSet.getImageAt(this.mViewPager.getCurrentItem());
        if (model == null || !model.isChecked()) {
            this.mBtnDelete.setEnabled(false);
            this.mBtnSelect.setVisibility(View.VISIBLE);
            this.mBtnUnSelect.setVisibility(View.GONE);
        } else {
            this.mBtnSelect.setVisibility(View.GONE);
            this.mBtnUnSelect.setVisibility(View.VISIBLE);
            this.mBtnDelete.setEnabled(true);
        }
    }

    /**
     * Shows a 1-based position, e.g. the third page of 10 gives "3/10". An empty set shows "0/"
     * followed by the total.
     */
    private void updateTitle() {
        String title;
        if (this.mGroupSet.isEmpty()) {
            title = "0/" + this.mGroupSet.getTotalImageCount();
        } else {
            title = (this.mViewPager.getCurrentItem() + 1) + "/" + this.mGroupSet.getTotalImageCount();
        }
        this.getAppCompatActionBar().s(title);
    }

    protected void configChange(Configuration config) {
        super.configChange(config);
    }

    /**
     * Returns 0 for an unknown group index.
     */
    public int getSelectCountInGroup(int groupIndex) {
        int selectedCount = 0;
        ImageGroupModel group = this.mGroupSet.getGroup(groupIndex);
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).isChecked()) {
                    selectedCount++;
                }
            }
        }
        return selectedCount;
    }

    public String getStatName() {
        return AlteRelStatHelper.SelmeVioDelete.getImageManageStat(this.mImageType);
    }

    /**
     * For type 1, the list entries are ImageGroupModel instances, and each becomes a new
     * ImageGroupModel built from it. An empty list of another type adds no group at all.
     */
    public void loadData() {
        this.mGroupSet.clear();
        List<ImageModel> images = ImageDataManager.getInstance().getImages(this.mImageType);
        if (this.mImageType == 1) {
            for (Object group : images) {
                this.mGroupSet.add(new ImageGroupModel((ImageGroupModel) group));
            }
        } else if (images.size() > 0) {
            ImageGroupModel model = new ImageGroupModel();
            model.addChild(images);
            this.mGroupSet.add(model);
        }
        this.mImageAdapter.notifyDataSetChanged();
        // After deletions, the current item can equal the new count, one past the end. Example: on
        // index 4 when the count drops from 5 to 4, it moves to 3.
        if (this.mViewPager.getCurrentItem() == this.mImageAdapter.getCount()) {
            this.mViewPager.setCurrentItem(this.mImageAdapter.getCount() - 1, false);
        }
    }

    public void onClick(View v) {
        List<ImageModel> selectedList;
        switch (v.getId()) {
            // btn is the select button and btn2 the unselect button, both set up in onCreate.
            case R.id.btn:
                setImageSelectStatus(this.mViewPager.getCurrentItem(), true);
                updateUI();
                break;
            case R.id.btn_delete_pic:
                selectedList = new ArrayList<>();
                for (int i = 0; i < this.mGroupSet.getTotalImageCount(); i++) {
                    ImageModel model = this.mGroupSet.getImageAt(i);
                    if (model != null && model.isChecked()) {
                        selectedList.add(model);
                    }
                }

                // With nothing checked, a toast asks the user to select images and no dialog
                // opens.
                if (selectedList.size() > 0) {
                    final List<ImageModel> toBeCleanedImages = selectedList;
                    ImageDeleteConfirmDialog.show(this, toBeCleanedImages.size(), new ImageDeleteConfirmDialog.ConfirmListener() {

                        @Override
                        public void onConfirm(Dialog dialog, boolean isDeleteCloudImage) {
                            // The progress dialog is skipped on international builds.
                            // onCleanFinished still calls hideProgressDialog in both cases.
                            if (!isInternationalBuild()) {
                                showProgressDialog(R.string.hint_clean_select_items);
                            }
                            Context context = getApplicationContext();
                            ImageCleanTask task = new ImageCleanTask(context, toBeCleanedImages, isDeleteCloudImage);
                            task.setCleanListener(new ImageGalleryActivity.MyImageCleanListener());
                            // The clean runs on the heavy executor. The stats below are reported
                            // as soon as the task is submitted, not when it finishes.
                            TaskExecutor.getInstance().executeHeavy(task);

                            AlteRelStatHelper.SelmeVio.markImageDeleted(true);
                            AlteRelStatHelper.SelmeVio.reportImageCleanSize(toBeCleanedImages);
                        }
                    });

                } else {
                    Context context = v.getContext();
                    Toast.makeText(context, R.string.toast_select_image_need_delete,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn2:
                setImageSelectStatus(this.mViewPager.getCurrentItem(), false);
                updateUI();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives type 0, which takes the single-group path in loadData.
        this.mImageType = intent.getIntExtra("type", 0);
        this.setContentView(R.layout.op_activity_similar_image_gallery);
        ActionBar actionBar = getAppCompatActionBar();
        View actionView = View.inflate(this, R.layout.op_action_state_button, null);
        this.mBtnSelect = actionView.findViewById(R.id.btn);
        this.mBtnSelect.setText(R.string.button_text_select_all);
        this.mBtnUnSelect = actionView.findViewById(R.id.btn2);
        this.mBtnUnSelect.setText(R.string.button_text_photo_selected);
        actionBar.a(actionView);
        this.mBtnSelect.setOnClickListener(this);
        this.mBtnUnSelect.setOnClickListener(this);
        this.mViewPager = findViewById(R.id.view_pager);
        this.mEmptyView = findViewById(R.id.empty_view);

        this.mImageAdapter = new ImageAdapter();
        this.mViewPager.setAdapter(this.mImageAdapter);
        // The adapter has no data yet. The real data and starting page come from onResume.
        this.mViewPager.setCurrentItem(0);
        this.mViewPager.setOnPageChangeListener(this);
        // The page margin is in pixels.
        this.mViewPager.setPageMargin(40);

        this.mBtnDelete = findViewById(R.id.btn_delete_pic);
        this.mBtnDelete.setOnClickListener(this);


    }

    protected void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        this.updateUI();
    }

    /**
     * Reloads on every resume so changes made elsewhere show up. The jump to image_pos happens
     * only on the first resume.
     */
    protected void onResume() {
        super.onResume();
        this.loadData();

        // 只在首次进入画廊时定位到用户浏览的图片位置
        if(firstEnter){
            firstEnter = false;
            // 加载要滑动到的位置图片
            Intent intent = getIntent();
            if (intent != null) {
                int imagePos = intent.getIntExtra("image_pos", 0);
                // image_pos is a flat index. It is applied after loadData so the adapter already
                // has its count, and ViewPager clamps an out-of-range value to the valid pages.
                this.mViewPager.setCurrentItem(imagePos, false);
            }
        }
        this.updateUI();
    }

    public void onScanFinished() {
        super.onScanFinished();
        this.updateUI();
    }

    /**
     * A scan result reloads the gallery only when it is for this activity's image type.
     */
    public void onTargetScan(int imageType, List<ImageModel> list) {
        super.onTargetScan(imageType, list);
        if (imageType == this.mImageType) {
            this.loadData();
            this.updateUI();
        }
    }

    /**
     * Called after every selection, page change, load and clean, so all four views stay in step
     * with mGroupSet.
     */
    public void updateUI() {
        updateDeleteButtonText();
        updateSelectBtnText();
        updateTitle();
        if (this.mGroupSet.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Collects cleaned items as onItemCleaned reports them and applies them all at once in
     * onCleanFinished.
     */
    private class MyImageCleanListener implements ImageCleanListener {
        List<ImageModel> cleanedModels = new LinkedList<>();

        @Override
        public void onCleanStart() {

        }

        @Override
        public void onItemCleaned(ImageModel item) {
            this.cleanedModels.add(item);
        }

        @Override
        public void onCleanFinished() {
            // Switches to the UI thread before touching the progress dialog, the adapter or any
            // views.
            ImageGalleryActivity.this.runOnUiThread(() -> {
                hideProgressDialog();
                // Removes the cleaned models from the shared data manager first. They are then
                // unchecked, so any reference still held to them no longer reads as selected.
                ImageDataManager.getInstance().remove(this.cleanedModels, true);
                for (ImageModel model : cleanedModels) {
                    model.setChecked(false);
                }
                ImageGalleryActivity.this.mGroupSet.removeImage(this.cleanedModels);
                // Since the adapter uses POSITION_NONE, this rebuilds every page from the shrunken
                // set.
                ImageGalleryActivity.this.mImageAdapter.notifyDataSetChanged();
                ImageGalleryActivity.this.updateUI();
            });
        }
    }
}
