/*
 * Lists groups of similar images (scan type 1) with checkboxes and deletes the checked ones.
 * onResume and each type-1 scan result rebuild mDatas from ImageDataManager. While the
 * preserve-best switch is on, they then auto-check every child after the first in each group, and
 * updateUI chooses which of list, progress or empty view to show. Adapter checkbox callbacks
 * change the models and refresh the delete button's size label. The delete button runs an
 * ImageCleanTask on a background executor, whose listener removes the cleaned images from both
 * ImageDataManager and mDatas on the UI thread.
 */
package com.miui.optimizecenter.similarimage;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import format.SizeFormatter;
import com.miui.alterel.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.similarimage.adapter.SimilarImageGroupAdapter;
import com.miui.optimizecenter.similarimage.data.ImageDataManager;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageGroupSet;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.data.SimilarImageGroupModel;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanListener;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanTask;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import miuix.slidingwidget.widget.SlidingButton;

public class SimilarImageGroupActivity extends BaseImageActivity
        implements SimilarImageGroupAdapter.ActionListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The adapter holds this same object, so it is cleared and refilled in place and the adapter
     * only needs a notify.
     */
    private ImageGroupSet mDatas = new ImageGroupSet();

    private FrameLayout mBottomBar;
    private LinearLayout mHeaderBar;

    private RecyclerView mImageGroupListView;
    private SimilarImageGroupAdapter mAdapter;

    private View mProgressView;
    private View mEmptyView;

    private TextView mBtnCleanSelect;

    /**
     * Paths already auto-checked during a data load; a path in this set is never auto-checked
     * again by a load, so later reloads leave its checked state alone.
     */
    private Set<String> autoSelectFlag = new HashSet<>();
    private SlidingButton mPreserveBest;
    /**
     * Mirrors the preserve-best switch; while false, selectAllExceptFirst checks nothing.
     */
    private boolean isPreserveBest = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_similar_image);
        mBottomBar = findViewById(R.id.bottom_bar);
        mHeaderBar = findViewById(R.id.header_bar);

        mBtnCleanSelect = findViewById(R.id.cleanup);
        mBtnCleanSelect.setOnClickListener(this);

        mPreserveBest = findViewById(R.id.preserve_best);

        mProgressView = findViewById(R.id.progressbar);
        mEmptyView = findViewById(R.id.empty_view);

        mImageGroupListView = findViewById(R.id.image_list);
        mAdapter = new SimilarImageGroupAdapter(mDatas);
        mAdapter.setActionListener(this);
        mImageGroupListView.setLayoutManager(new LinearLayoutManager(this));
        mImageGroupListView.setAdapter(mAdapter);
        mPreserveBest.setOnCheckedChangeListener(this);
    }

    private void loadData() {
        // Each element is cast to ImageGroupModel below, so any other element type throws
        // ClassCastException; a null or empty list just leaves mDatas empty.
        List<ImageModel> images = ImageDataManager.getInstance().getImages(1);
        mDatas.clear();
        if (images != null && images.size() > 0) {
            for (Object image : images) {
                SimilarImageGroupModel model = new SimilarImageGroupModel();
                model.addChildren((ImageGroupModel) image);
                mDatas.add(model);
            }
        }
    }

    /**
     * 全选组内的最佳元素之外的图片
     */
    private void selectAllExceptFirst(boolean isLoadData) {
        ImageGroupModel group;
        ImageModel childAt;
        for (int i = 0; i < mDatas.getGroupCount(); i++) {
            group = mDatas.getGroup(i);
            // Starts at index 1 so the first child, the one kept as best, is never checked here;
            // for example, a group of 4 gets children 1, 2 and 3 checked.
            for (int j = 1; j < group.getChildCount(); j++) {
                childAt = group.getChildAt(j);
                if (childAt != null && isPreserveBest) {
                    // On loads (true) each path is checked at most once per activity; from the
                    // switch (false) every child after the first is checked again regardless of
                    // the set.
                    if (isLoadData) {
                        if(autoSelectFlag.contains(childAt.getPath())) {
                            continue;
                        }
                        childAt.setChecked(true);
                        autoSelectFlag.add(childAt.getPath());
                    } else {
                        childAt.setChecked(true);
                    }
                }
            }
        }
    }

    private void changeAllDataCheckedState(boolean checked) {
        ImageGroupModel group;
        for (int i = 0; i < mDatas.getGroupCount(); i++) {
            group = mDatas.getGroup(i);
            // 跳过第一个数据
            for (int j = 1; j < group.getChildCount(); j++) {
                // Assumes every child is non-null; the first child's state is left as it is, so
                // one checked by hand stays checked.
                group.getChildAt(j).setChecked(checked);
            }
        }
    }

    /**
     * 计算选中的所有的图片的大小
     */
    private long getSelectSize() {
        long totalSize = 0;
        ImageGroupModel group;
        ImageModel childAt;
        for (int i = 0; i < mDatas.getGroupCount(); i++) {
            group = mDatas.getGroup(i);
            // Starts at 0, so a first child checked by hand is counted too; this is the same set
            // onClick deletes.
            for (int j = 0; j < group.getChildCount(); j++) {
                childAt = group.getChildAt(j);
                if (childAt != null && childAt.isChecked()) {
                    totalSize += childAt.getSize();
                }
            }
        }
        return totalSize;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadData must come first because selectAllExceptFirst walks mDatas, and updateUI must
        // come last so the button label includes the auto-checks.
        loadData();
        //展示数据之前先做一次数据更新
        selectAllExceptFirst(true);
        updateUI();
        // CompoundButton only notifies on an actual change, so this reaches onCheckedChanged only
        // when the switch state differs from isPreserveBest.
        mPreserveBest.setChecked(isPreserveBest);
        CloudImageUtils.readCloudImageSetting(getApplicationContext());
    }

    /**
     * 更新清除按钮内容
     */
    private void updateCleanButtonText() {
        long size = getSelectSize();
        StringBuilder sb = new StringBuilder(getResources().getString(R.string.button_text_delete_pic));
        // With size 0 the button shows just the label and is disabled; with two checked images of
        // 1 MB each it shows the label followed by the formatted 2 MB in parentheses.
        if (size > 0) {
            sb.append(" (");
            sb.append(SizeFormatter.format(this, size));
            sb.append(") ");
            mBtnCleanSelect.setEnabled(true);
        } else {
            mBtnCleanSelect.setEnabled(false);
        }
        mBtnCleanSelect.setText(sb.toString());
    }

    private void updateUI() {
        updateCleanButtonText();
        mAdapter.notifyDataSetChanged();
        // Four cases: empty while scanning shows only progress; empty after scanning shows only
        // the empty view; non-empty shows header, list and bottom bar, with the list footer only
        // while scanning.
        if (mDatas.isEmpty()) {
            //当前没有任何图片，如果正在扫描，显示正在刷新的UI，如果扫描结束，显示空view
            if (ImageScanTaskManager.getInstance(this).inTypeScanning(1)) {
                mHeaderBar.setVisibility(View.GONE);
                mBottomBar.setVisibility(View.GONE);
                mImageGroupListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.VISIBLE);
                mAdapter.hideFooter();
            } else {
                mHeaderBar.setVisibility(View.GONE);
                mBottomBar.setVisibility(View.GONE);
                mImageGroupListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.GONE);
                mAdapter.hideFooter();
            }
        } else {
            //当前有图片，如果正在扫描，则显示正在刷新的view，如果扫描结束，则显示列表
            if (ImageScanTaskManager.getInstance(this).inTypeScanning(1)) {
                mHeaderBar.setVisibility(View.VISIBLE);
                mBottomBar.setVisibility(View.VISIBLE);
                mImageGroupListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
                mAdapter.showFooter();
            } else {
                mHeaderBar.setVisibility(View.VISIBLE);
                mBottomBar.setVisibility(View.VISIBLE);
                mImageGroupListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
                mAdapter.hideFooter();
            }
        }
    }

    @Override
    public String getStatName() {
        return AlteRelStatHelper.SelmeVioDelete.getImageManageStat(1);
    }

    @Override
    public void onItemClicked(View view, int groupPos, int childPos) {
        Intent intent = new Intent(this, ImageGalleryActivity.class);
        // Flattens the group and child pair into one index across all groups for the gallery,
        // which is opened for the same type 1.
        int position = mDatas.getImagePositionInAllGroup(groupPos, childPos);
        intent.putExtra("image_pos", position);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void onCheckStatusChanged(CompoundButton checkBox, boolean isChecked, int groupPos, int childPos) {
        if (isChecked) {
            ImageGroupModel group = mDatas.getGroup(groupPos);
            if (group != null) {
                ImageModel imageModel = group.getChildAt(childPos);
                if (imageModel != null) {
                    // Counts checked children in the group; reaching childCount - 1 is treated as
                    // this check selecting the whole group, so a group of 3 with 2 checked
                    // triggers the prompt.
                    int selectedCount = getSelectCountInGroup(groupPos);
                    if (selectedCount >= group.getChildCount() - 1) {
                        // The prompt appears only while this preference is still set; otherwise
                        // the image is checked directly.
                        if (Preferences.getConfirmSelectAllImageInGroup()) {
                            Resources res = getResources();
                            ConfirmDialog.show(this, null,
                                    res.getString(R.string.dialog_content_select_all_confirm),
                                    res.getString(R.string.button_text_not_prompt_again),
                                    res.getString(R.string.button_text_keep_one),
                                    new ConfirmDialog.DialogCallback() {
                                        @Override
                                        public void onConfirm(Dialog dialog) {
                                            // Reverts the checkbox so the image stays unchecked
                                            // and the group keeps one image.
                                            checkBox.setChecked(!isChecked);
                                            updateCleanButtonText();
                                        }

                                        @Override
                                        public void onCancel(Dialog dialog) {
                                            // Checks the image and turns off the prompt for later
                                            // whole-group selections.
                                            imageModel.setChecked(true);
                                            Preferences.setConfirmSelectAllImageInGroup(false);
                                            updateCleanButtonText();
                                        }
                                    }
                            );
                        } else {
                            imageModel.setChecked(true);
                        }
                    } else {
                        imageModel.setChecked(true);
                    }
                }
            }
        } else {
            ImageGroupModel group = mDatas.getGroup(groupPos);
            if (group != null) {
                ImageModel imageModel = group.getChildAt(childPos);
                if (imageModel != null) {
                    imageModel.setChecked(false);
                }
            }
        }
        // Runs at once, so while the dialog is open this method has not checked the model yet; the
        // dialog callbacks refresh the label again.
        updateCleanButtonText();
    }

    @Override
    public void onTargetScan(int type, List<ImageModel> images) {
        // Only type-1 results apply; the full reload relies on autoSelectFlag so that only paths
        // not seen before get auto-checked.
        if (1 == type) {
            loadData();
            selectAllExceptFirst(true);
            updateUI();
        }
    }

    @Override
    public void onTypedScanFinished(int type) {
        super.onTypedScanFinished(type);
        if (1 == type) {
            // Rerun so the footer or progress view tied to scanning gives way to the list or the
            // empty view.
            updateUI();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unchecks the children after the first in every group when leaving; the first child keeps
        // whatever state it had.
        changeAllDataCheckedState(false);
    }

    @Override
    protected void configChange(Configuration newConfig) {
        super.configChange(newConfig);
        // Resets a static count in SimilarImageGroupModel; setting the adapter again makes
        // RecyclerView drop its current views and bind new ones for the new configuration.
        SimilarImageGroupModel.resetItemCount();
        if (mImageGroupListView != null) {
            mImageGroupListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cleanup) {
            // Gathers checked images from every group, first children included, matching
            // getSelectSize.
            final List<ImageModel> toBeCleanedImages = new ArrayList<ImageModel>();
            ImageGroupModel group;
            ImageModel imageModel;
            for (int i = 0; i<mDatas.getGroupCount(); i++) {
                group = mDatas.getGroup(i);
                for (int j = 0; j<group.getChildCount(); j++) {
                    imageModel = group.getChildAt(j);
                    if (imageModel != null && imageModel.isChecked()) {
                        toBeCleanedImages.add(imageModel);
                    }
                }
            }
            if (toBeCleanedImages.size() > 0) {
                ImageDeleteConfirmDialog.show(this, toBeCleanedImages.size(), new ImageDeleteConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, final boolean cloudAutoUpload) {
                        // International builds skip the progress dialog; the clean runs either
                        // way.
                        if (!isInternationalBuild()) {
                            showProgressDialog(R.string.hint_clean_select_items);
                        }
                        ImageCleanTask task = new ImageCleanTask(getApplicationContext(), toBeCleanedImages, cloudAutoUpload);
                        task.setCleanListener(new MyImageCleanListener());
                        // The task runs on the heavy executor, and MyImageCleanListener receives
                        // its callbacks.
                        TaskExecutor.getInstance().executeHeavy(task);
                        AlteRelStatHelper.SelmeVio.markImageDeleted(true);
                        AlteRelStatHelper.SelmeVio.reportImageCleanSize(toBeCleanedImages);
                    }
                });

            } else {
                // Reached when nothing is checked.
                Toast.makeText(v.getContext(), R.string.toast_select_image_need_delete, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public int getSelectCountInGroup(int groupPos) {
        // Expects a valid groupPos; a null group or child would throw, which is why
        // onCheckStatusChanged checks the group first.
        ImageGroupModel group = mDatas.getGroup(groupPos);
        int selectedCount = 0;
        for (int childPos = 0; childPos < group.getChildCount(); childPos++) {
            ImageModel child = group.getChildAt(childPos);
            if (child.isChecked()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Stored first so that later loads in onResume and onTargetScan follow the switch.
        isPreserveBest = isChecked;
        if (isChecked) {
            // Turning it on checks every child after the first again, ignoring autoSelectFlag;
            // turning it off unchecks them and leaves the first child alone.
            selectAllExceptFirst(false);
            updateUI();
        } else {
            changeAllDataCheckedState(false);
            updateUI();
        }
    }

    /**
     * Collects each item as the task reports it cleaned and applies all removals together once the
     * clean finishes.
     */
    private class MyImageCleanListener implements ImageCleanListener {

        List<ImageModel> cleanedModels = new LinkedList<>();

        @Override
        public void onCleanStart() {
        }

        @Override
        public void onCleanFinished() {
            // Posted to the UI thread because it hides a dialog and refreshes views; both
            // ImageDataManager and mDatas drop the same collected models there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    ImageDataManager.getInstance().remove(cleanedModels);
                    mDatas.removeImage(cleanedModels);
                    updateUI();
                }
            });
        }

        @Override
        public void onItemCleaned(ImageModel item) {
            cleanedModels.add(item);
        }
    }
}
