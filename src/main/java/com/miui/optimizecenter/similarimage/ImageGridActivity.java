/*
 * Shows one type of flagged images (the type comes from the launching intent) as a grid of groups,
 * each a full-width group row followed by one cell per image, and lets the user select and delete
 * them. The list mData is shared by reference with GridLayoutAdapter, so every data change here is
 * followed by an adapter notification. ImageDataManager supplies the images and reports scan
 * results and removals through the observer callbacks. Deletion runs as an ImageCleanTask on a
 * background executor, and its listener removes the cleaned rows from the grid when the task
 * finishes.
 */
package com.miui.optimizecenter.similarimage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import format.SizeFormatter;
import com.miui.alterel.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.MiuiVersion;
import com.miui.optimizecenter.similarimage.adapter.GridDecoration;
import com.miui.optimizecenter.similarimage.adapter.GridLayoutAdapter;
import com.miui.optimizecenter.similarimage.data.ImageDataManager;
import com.miui.optimizecenter.similarimage.data.ImageGroupModel;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanListener;
import com.miui.optimizecenter.similarimage.engine.clean.ImageCleanTask;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;
import com.miui.optimizecenter.widget.recyclerview.SafeGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import miuix.appcompat.app.ActionBar;

public class ImageGridActivity extends BaseImageActivity implements GridLayoutAdapter.EventListener,
        ImageDataManager.DataChangeObserver {
    public static final String PARAM_KEY_TYPE = "type";

    private RecyclerView mRecyclerView;
    private GridLayoutAdapter mGridAdapter;
    private View mEmptyView;
    private View mProgressView;
    private ViewGroup mActionView;
    private Button mSelectBtn;
    private TextView mCleanup;
    private int mImageType;

    /**
     * Handed to the adapter in onCreate, so it must be changed in place and never replaced with a
     * new list.
     */
    private List<ImageGroupModel> mData = new ArrayList<>();


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCleanup == v) {
                cleanSelectedImages();
            } else if (mSelectBtn == v) {
                // When mData is empty, isAllSelected returns true, so a click then unchecks
                // everything.
                boolean targetState = !isAllSelected();
                setAllSelectedState(targetState);
                updateUI();
            }
        }
    };

    /**
     * Clears and refills the shared list rather than reassigning it, which keeps the adapter
     * looking at the same list object.
     */
    public void loadData() {
        mData.clear();
        mData.addAll(ImageDataManager.getInstance().getImagesWithType(mImageType));
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
        }
    }

    private void updateUI() {

        // The progress view shows only while this type is still scanning and nothing has been
        // found yet. The empty view shows only once the scan has ended with nothing found.
        boolean noData = mData.isEmpty();
        boolean isTypeScanning = ImageScanTaskManager.getInstance(this).inTypeScanning(mImageType);

        mActionView.setVisibility(noData ? View.GONE : View.VISIBLE);
        mCleanup.setVisibility(noData ? View.GONE : View.VISIBLE);
        mProgressView.setVisibility(isTypeScanning && noData ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(!isTypeScanning && noData ? View.VISIBLE : View.GONE);
        updateActionBar();
        updateCleanButtonText();
        if (mGridAdapter != null) {
            // Passing a payload lets the adapter rebind visible rows partially instead of
            // rebuilding every view.
            mGridAdapter.notifyItemRangeChanged(0, mGridAdapter.getItemCount(), Integer.valueOf(1));
        }
    }

    private void updateCleanButtonText() {
        long size = countSelectImageSize();
        // The label gains the formatted total only when something is selected, for example "Delete
        // (2.4 MB) ". With nothing selected the button is disabled.
        StringBuilder cleanupStringBuilder = new StringBuilder(getResources().getString(R.string.button_text_delete_pic));
        if (size > 0L) {
            cleanupStringBuilder.append(" (");
            cleanupStringBuilder.append(SizeFormatter.format(this, size));
            cleanupStringBuilder.append(") ");
        }
        mCleanup.setEnabled(size > 0L);
        mCleanup.setText(cleanupStringBuilder.toString());
    }

    private void updateActionBar() {
        boolean allSelected = isAllSelected();

        // UI version 8 and above uses an icon-only button, tinted for "select all". The text is
        // cleared and the action is described through the content description instead. Older
        // versions show the text.
        if (MiuiVersion.getUiVersionCode() >= 8) {
            Drawable d = getResources().getDrawable(R.drawable.action_mode_title_button_select_all_light);
            d.setColorFilter(getResources().getColor(R.color.image_grid_select_all), PorterDuff.Mode.SRC_ATOP);
            if (allSelected) {
                mSelectBtn.setBackgroundResource(R.drawable.action_mode_title_button_deselect_all_light);
            } else {
                mSelectBtn.setBackground(d);
            }
            mSelectBtn.setText("");
            mSelectBtn.setContentDescription(
                    allSelected ? getString(R.string.button_text_deselect_all_photos) :
                            getString(R.string.button_text_select_all_photos));
        } else {
            mSelectBtn.setText(allSelected ? R.string.button_text_deselect_all_photos :
                    R.string.button_text_select_all_photos);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_grid_image);
        ActionBar ab = getAppCompatActionBar();

        // The select-all button sits in a custom view in the action bar and shares
        // mOnClickListener with the cleanup button.
        mActionView = (ViewGroup) View.inflate(this, R.layout.op_action_button, null);
        mSelectBtn = mActionView.findViewById(R.id.btn);
        mSelectBtn.setOnClickListener(mOnClickListener);
        ab.a(mActionView);

        // Falls back to 0 when the intent carries no type. Only types 2, 3 and 4 get their own
        // title below.
        mImageType = getIntent().getIntExtra(PARAM_KEY_TYPE, 0);

        mRecyclerView = findViewById(R.id.main_recycler_view);
        mGridAdapter = new GridLayoutAdapter(mData, mImageType, this);
        mRecyclerView.setAdapter(mGridAdapter);

        // The column count comes from resources so that configChange can re-read it for a new
        // configuration.
        final GridLayoutManager manager = new SafeGridLayoutManager(this, getResources().getInteger(R.integer.similar_image_max_row_count));
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mGridAdapter.getItemViewType(position);
                // child items take one cell, all other rows span the full width
                if (type == 1) {
                    return 1;
                } else {
                    return manager.getSpanCount();
                }
            }
        });

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridDecoration(getResources().getDimensionPixelSize(R.dimen.list_item_image_space)));

        mCleanup = findViewById(R.id.cleanup);
        mCleanup.setOnClickListener(mOnClickListener);

        mProgressView = findViewById(R.id.progressbar);
        mEmptyView = findViewById(R.id.empty_view);

        ab.a(mActionView);

        switch (mImageType) {
            case 2:
                ab.r(R.string.activity_title_brightness_image);
                break;
            case 3:
                ab.r(R.string.activity_title_tedious_image);
                break;
            case 4:
                ab.r(R.string.activity_title_screenshot);
                break;
            default:
                break;
        }

        // Registered per image type and removed in onDestroy, so this activity receives only
        // changes for its own type.
        ImageDataManager.getInstance().addObserver(mImageType, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageDataManager.getInstance().removeObserver(mImageType, this);
    }

    @Override
    public String getStatName() {
        return AlteRelStatHelper.SelmeVioDelete.getImageManageStat(mImageType);
    }

    /**
     * Walks the groups, counting one adapter row per group row plus its children, to map a model
     * to its flat adapter position. Example: for groups with 2 and 3 children, group 1's row is at
     * 3 and its child 1 is at 3 + 1 + 1 = 5. Returns null for a null model or one in no group.
     */
    private GridLayoutAdapter.Position findModelPosition(ImageModel model) {
        if (model == null) {
            return null;
        }

        int gPosInAdapter = -1;
        for (int gIndex = 0; gIndex < mData.size(); gIndex++) {
            gPosInAdapter += 1;
            ImageGroupModel tmp = mData.get(gIndex);
            int cPos = tmp.childIndexOf(model);
            if (cPos < 0) {
                gPosInAdapter += tmp.getChildCount();
            } else {
                GridLayoutAdapter.Position pos = new GridLayoutAdapter.Position();
                pos.cPosInAdapter = gPosInAdapter + cPos + 1;
                pos.gPosInAdapter = gPosInAdapter;
                pos.cPos = cPos;
                pos.gPos = gIndex;
                return pos;
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the setting and the data on every resume, so deletions made in
        // ImageGalleryActivity appear when the user comes back.
        CloudImageUtils.readCloudImageSetting(getApplicationContext());
        loadData();
        updateUI();
    }

    @Override
    public void onModelStateChanged(ImageModel model) {
        // ignore
    }

    @Override
    public void onCheckedChanged(ImageModel model, boolean checked) {
        if (model == null) {
            return;
        }
        model.setChecked(checked);
        updateActionBar();
        updateCleanButtonText();
        GridLayoutAdapter.Position pos = findModelPosition(model);

        if (pos != null) {
            // Only the group row is refreshed, since its check state may change along with one of
            // its children.
            mGridAdapter.notifyItemChanged(pos.gPosInAdapter);
        }
    }

    @Override
    public void onItemClicked(int adapterPos) {
        Intent intent = new Intent(this, ImageGalleryActivity.class);
        // The gallery expects the index within the whole typed list, not the grid's adapter
        // position, so the model is looked up again in ImageDataManager.
        intent.putExtra("image_pos", ImageDataManager.getInstance().getModelIndexWithType(mGridAdapter.getItemModel(adapterPos)));
        intent.putExtra(PARAM_KEY_TYPE, mImageType);
        startActivity(intent);
    }

    @Override
    public void onGroupClicked(int gPos) {
        if (gPos < 0 || gPos >= mData.size()) {
            return;
        }
        ImageGroupModel model = mData.get(gPos);
        if (model == null) {
            return;
        }
        model.setChecked(!model.isChecked());
        updateCleanButtonText();
        updateActionBar();
        // Each earlier group takes its own row plus its children. For child counts 2 and 3,
        // clicking group 2 starts at 3 + 4 = 7, and the range covers the group row and all of its
        // children.
        int gPosAdapter = 0;
        for (int i = 0; i < gPos; i++) {
            gPosAdapter += mData.get(i).getChildCount() + 1;
        }
        if (gPosAdapter >= 0) {
            mGridAdapter.notifyItemRangeChanged(gPosAdapter, model.getChildCount() + 1, Integer.valueOf(1));
        }
    }

    private long countSelectImageSize() {
        long size = 0L;
        for (int i = 0; i < mData.size(); i++) {
            ImageGroupModel groupModel = mData.get(i);
            if (groupModel != null) {
                size += groupModel.getSelectSize();
            }
        }
        return size;
    }

    /**
     * Only group check states are read, and an empty list counts as all selected.
     */
    private boolean isAllSelected() {
        for (ImageGroupModel model : mData) {
            if (!model.isChecked()) {
                return false;
            }
        }
        return true;
    }

    private void setAllSelectedState(boolean targetState) {
        for (ImageGroupModel model : mData) {
            model.setChecked(targetState);
        }
    }

    /**
     * Counts child images only, not group rows. It is used as the length of the range to rebind
     * after removals.
     */
    private int getTotalItemCount() {
        int totalCount = 0;
        for (ImageGroupModel model : mData) {
            totalCount += model.getChildCount();
        }
        return totalCount;
    }

    /**
     * Collects the models reported as cleaned, then updates the data and grid on the UI thread
     * once the task finishes.
     */
    private class MyImageCleanListener implements ImageCleanListener {
        List<ImageModel> cleanedModels = new LinkedList<>();

        @Override
        public void onCleanStart() {

        }

        @Override
        public void onItemCleaned(ImageModel model) {
            cleanedModels.add(model);
        }

        @Override
        public void onCleanFinished() {
            runOnUiThread(() -> {

            List<GridLayoutAdapter.Position> cPostions = new ArrayList<>();
            List<GridLayoutAdapter.Position> gPostions = new ArrayList<>();

            Map<ImageGroupModel, GridLayoutAdapter.Position> gModelPositions = new HashMap<>();

            // Positions must be found before the models are removed, because findModelPosition
            // walks the current mData. A group's entry is overwritten by each cleaned child, but
            // every child gives the same group row position.
            for (ImageModel model : cleanedModels) {
                GridLayoutAdapter.Position position = findModelPosition(model);
                if (position != null) {
                    cPostions.add(position);

                    gModelPositions.put(model.getParent(), position);
                }
            }
            // remove from model
            ImageDataManager.getInstance().remove(cleanedModels);

            for (ImageModel model : cleanedModels) {
                model.removeFromParent();
            }

            List<ImageGroupModel> deletedGroups = new ArrayList<>();
            // A group left with no children is dropped from mData, and its row is queued for
            // removal only if one of its own children was cleaned.
            for (ImageGroupModel group : mData) {
                if (!group.isEmpty()) {
                    continue;
                }

                deletedGroups.add(group);
                if (gModelPositions.containsKey(group)) {
                    gPostions.add(gModelPositions.get(group));
                }
            }

            if (!deletedGroups.isEmpty()) {
                mData.removeAll(deletedGroups);
            }

            final List<Integer> removedIndexes = new ArrayList<>();

            Collections.sort(cPostions, (o1, o2) -> (o2.cPosInAdapter - o1.cPosInAdapter));
            for (int i = 0; i < cPostions.size(); i++) {
                removedIndexes.add(cPostions.get(i).cPosInAdapter);
            }

            for (int i = 0; i < gPostions.size(); i++) {
                removedIndexes.add(gPostions.get(i).gPosInAdapter);
            }

            // Rows are removed from the highest index down, so that each removal leaves the lower
            // indexes still valid.
            Collections.sort(removedIndexes, (o1, o2) -> o2 - o1);

            // The clean listener is called from the cleaning task, so the data changes above and
            // the dialog, progress and adapter notifications all run on the UI thread.
            runOnUiThread(() -> {
                hideProgressDialog();
                updateUI();

                for (Integer removed : removedIndexes) {
                    mGridAdapter.notifyItemRemoved(removed);
                }

                if (!removedIndexes.isEmpty()) {
                    // After descending sorting, the last entry is the lowest removed index.
                    // Everything from there on has shifted, so it is rebound with the same
                    // payload.
                    Integer start = removedIndexes.get(removedIndexes.size() - 1);
                    mGridAdapter.notifyItemRangeChanged(start, getTotalItemCount(), Integer.valueOf(1));
                }
            });
            });
        }
    }


    /**
     * Selected models are gathered from every group before the confirm dialog opens, so the list
     * passed to the task is fixed at that moment.
     */
    private void cleanSelectedImages() {
        final List<ImageModel> toBeCleanedImages = new ArrayList<>();
        for (ImageGroupModel model : mData) {
            toBeCleanedImages.addAll(model.getSelectModels());
        }

        if (toBeCleanedImages.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.toast_select_image_need_delete, Toast.LENGTH_SHORT).show();
            return;
        }

        ImageDeleteConfirmDialog.show(ImageGridActivity.this, toBeCleanedImages.size(),
                new ImageDeleteConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(android.app.Dialog dialog, boolean isChecked) {
                        // The progress dialog is shown only on non-international builds. It is
                        // hidden in the clean listener once the task finishes.
                        if (!isInternationalBuild()) {
                            showProgressDialog(R.string.hint_clean_select_items);
                        }
                        // The dialog's checkbox state is passed straight to the task.
                        ImageCleanTask task = new ImageCleanTask(getApplicationContext(),
                                toBeCleanedImages, isChecked);
                        task.setCleanListener(new MyImageCleanListener());
                        TaskExecutor.getInstance().executeHeavy(task);
                    }
                });
    }

    @Override
    public void onTargetScan(int type, List<ImageModel> models) {
        if (mImageType == type) {
            loadData();
            updateUI();
        }
    }

    @Override
    public void onModelRemoved(final ImageModel model) {
        // The removal runs on the UI thread because it changes mData, which the adapter reads. It
        // leaves the first group that holds the model, then refreshes the whole grid.
        runOnUiThread(() -> {
            for (ImageGroupModel modelT : mData) {
                if (modelT.constains(model)) {
                    modelT.removeChild(model);
                    updateUI();
                    if (mGridAdapter != null) {
                        mGridAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        });
    }

    @Override
    public void onTypedScanFinished(int type) {
        super.onTypedScanFinished(type);
        if (mImageType == type) {
            updateUI();
        }
    }

    @Override
    protected void configChange(final Configuration newConfig) {
        super.configChange(newConfig);
        //修改GridView的列数
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanCount(getResources().getInteger(
                    R.integer.similar_image_max_row_count));
            // Changing the column count changes the layout of every row, so the whole data set is
            // rebound.
            mGridAdapter.notifyDataSetChanged();
        }

    }
}
