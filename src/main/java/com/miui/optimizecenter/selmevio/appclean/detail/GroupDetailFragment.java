/*
 * Shows one group of scanned media files from the host activity in a RecyclerView, lets the user
 * select files and deletes the selection after a confirmation dialog. Once the activity's scan
 * task for this task id is gone, reloadData asks the activity for the group's files through a
 * TargetLoadListener. SortTask then orders them and SortRefreshTask puts them into rootItem, which
 * the adapter, header and clean button all read. needsLoad and loading decide whether the scanning
 * view or the list or empty view is shown. CleanCallback queues cleaned items and passes them to
 * deleteItems in batches.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.ads.BaseSingleAdLoader;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import cleanup.CleanListener;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.scan2.ScanManager;
import com.miui.optimizecenter.selmevio.appclean.facebook.SelmeVioConfig;
import ui.CheckState;
import format.SizeFormatter;
import com.miui.optimizecenter.selmevio.ads.AdPrefs;
import com.miui.optimizecenter.selmevio.ads.MediaCache;
import com.miui.optimizecenter.selmevio.ads.MediaCacheManager;
import com.miui.optimizecenter.selmevio.ads.WhatsappMediaGroups;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.IntentUtil;
import com.miui.optimizecenter.widget.DeleteAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

public class GroupDetailFragment extends Fragment implements MediaFileAdapter.SelectionListener, CompoundButton.OnCheckedChangeListener, ScanManager.ScanFinishListener, View.OnClickListener {
    /**
     * Host activity, set in onAttach by a cast, so the fragment only works inside a
     * GroupDetailActivity. Every resource, dialog and thread call below goes through it.
     */
    GroupDetailActivity activity;
    String groupKey;
    /**
     * Holds the loaded files as children. SortRefreshTask replaces them, and the header, clean
     * button, adapter and getCheckedItems all read sizes and check state from here.
     */
    BaseGroupModel rootItem = new BaseGroupModel();
    MediaFileAdapter adapter;
    CheckBox totalCheckBox;
    DeleteAlertDialog confirmDialog;
    private BaseSingleAdLoader adData;
    /**
     * Set in onViewCreated to true when ScanManager has no task for this task id. While it is
     * false, the scanning view stays up and the header controls stay disabled. Being volatile, a
     * write on one thread is seen by reads on others.
     */
    volatile boolean needsLoad;
    private TextView filterNameView;
    private TextView totalSizeView;
    private TextView cleanButton;
    private ImageView indicatorView;
    private ImageView emptyImageView;
    private View emptyView;
    private View scanningView;
    private View filterArea;
    private RecyclerView mainContent;
    /**
     * 2 means grid and 1 means list, set by initLayoutType. It is passed to the adapter and to
     * MediaFileAdapter.getViewType for the span count.
     */
    private int layoutType;
    /**
     * Plain confirmation used for app id 4002 when the ad dialog is switched off in AdPrefs.
     * confirmDialog is the DeleteAlertDialog used in every other case.
     */
    private ConfirmDialog deleteDialog;
    /**
     * True from reloadData until onTargetLoad, so refreshUi keeps showing the scanning view while
     * a load is pending.
     */
    private boolean loading;
    private int groupId;
    /**
     * Starts true in onCreate and flips on each tap of the filter area. It picks the indicator
     * arrow, and its value at load time becomes the ModifyTimeComparator argument through
     * TargetLoadListener.
     */
    private boolean filterExpanded;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckState checkState = rootItem.getChildCheckState();
        // updateHeader calls setChecked(false) when only some children are checked. Without this
        // return, that call would come back here and uncheck the whole group.
        if ((!isChecked) && checkState == CheckState.MIDDLE) {
            // do not onUncheck in this case
            return;
        }
        rootItem.setIsChecked(isChecked);
        adapter.refreshList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_button:
                showDeleteDialogOnClean();
                break;
            case R.id.filter_area:
                // Flipping the flag and reloading re-sorts the list with the other comparator
                // argument. A TargetLoadListener keeps the flag value it was created with.
                filterExpanded = !filterExpanded;
                updateHeader();
                reloadData();
                break;
        }
    }

    /**
     * Sets loading first so refreshUi shows the scanning view. It then binds a fresh listener for
     * groupId, whose onTargetLoad clears loading and starts the sort.
     */
    final void reloadData() {
        loading = true;
        refreshUi();
        activity.bindGroupListener(groupId, new TargetLoadListener(filterExpanded));
    }

    /**
     * The title uses the plural resource with the checked count, e.g. 3 checked files picks the
     * form for 3 and fills in 3. For app id 4002, the ad dialog style comes from AdPrefs, or a
     * plain ConfirmDialog is shown when the ad dialog is off. Other apps take the style from
     * SelmeVioConfig.
     */
    private void showDeleteDialogOnClean() {
        if (activity.isDestroyed()) {
            return;
        }
        Resources resources = activity.getResources();
        List<BaseAppUselessModel> checkedModels = getCheckedItems();
        int checkedCount = (checkedModels != null ? checkedModels.size() : 0);
        String title = resources.getQuantityString(R.plurals.whatsapp_delete_files, checkedCount, checkedCount);
        String cancel = resources.getString(R.string.whatsapp_delete_confirm_cancel);
        String ok = resources.getString(R.string.whatsapp_delete_confirm_ok);

        int dialogStyle;
        if (activity.getAppId() == 4002) {
            if (!AdPrefs.getInstance(activity).getWhatsappAdDialogStatus()) {
                showDeleteConfirm(title, ok, cancel, checkedModels);
                return;
            }
            dialogStyle = AdPrefs.getInstance(activity).getAdDialogStyle();
        } else {
            dialogStyle = SelmeVioConfig.getDialogAdStyle();
        }

        // Dismisses the previous dialog before the field is replaced, so an older one is not left
        // open and unreachable.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        confirmDialog = new DeleteAlertDialog(activity);
        confirmDialog.setLayoutMode(dialogStyle);
        confirmDialog.setCheckedTitle(title);
        confirmDialog.setCancelText(cancel);
        confirmDialog.setOkText(ok);
        confirmDialog.setCallback(new CleanConfirmListener(this, checkedModels));
        if (activity != null && !activity.isDestroyed()) {
            confirmDialog.show();
        }
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        scanningView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        scanningView.setVisibility(View.GONE);
    }

    private void showScanning() {
        emptyView.setVisibility(View.GONE);
        scanningView.setVisibility(View.VISIBLE);
    }

    /**
     * The label shows the formatted selected size. The button is disabled at zero, so no clean can
     * start with nothing selected.
     */
    final void updateCleanButton() {
        long selectSize = rootItem.getSelectSize();
        final String sizeStr = SizeFormatter.format(activity, selectSize);
        cleanButton.setText(activity.getResources().getString(R.string.whatsapp_btn_quick_cleanup, sizeStr));
        cleanButton.setEnabled(selectSize > 0);
    }

    final void updateHeader() {
        long totalSize = rootItem.getSize();
        // Header controls work only when there is data (size above 0), scanning has ended and no
        // load is pending.
        boolean enable = totalSize > 0 && needsLoad && !loading;

        totalSizeView.setText(SizeFormatter.format(activity, totalSize));
        // Only a fully checked group ticks the box. A partial selection (MIDDLE) shows it
        // unticked.
        boolean checked = (rootItem.getChildCheckState() == CheckState.CHECKED);
        totalCheckBox.setChecked(checked);
        totalCheckBox.setEnabled(enable);
        filterArea.setEnabled(enable);
        int indicatorResId = filterExpanded ? R.drawable.main_indicator_up : R.drawable.main_indicator_down;
        indicatorView.setImageResource(indicatorResId);
    }

    /**
     * Shows the scanning view while scanning or loading and stops there, leaving header and button
     * alone. Otherwise it shows the empty view for 0 children or the list, then updates header and
     * button.
     */
    final void refreshUi() {
        if (!needsLoad || loading) {
            showScanning();
            return;
        }

        final int count = rootItem.getChildCount();
        if (count == 0) {
            showEmptyView();
        } else {
            showList();
        }
        updateHeader();
        updateCleanButton();
    }

    /**
     * Runs only on international builds. The loader is taken from the activity once and kept. It
     * is loaded only when it reports needsLoad, then attached to an open ad dialog if there is
     * one.
     */
    final void loadAds() {
        if (!Build.IS_INTERNATIONAL_BUILD) {
            return;
        }

        if (adData == null) {
            adData = activity.getAdData();
        }

        //没有获取到广告数据
        if (adData == null) {
            return;
        }

        if (adData.needsLoad()) {
            adData.loadAd();
        }

        //弹出删除提示框前的广告
        if (confirmDialog != null) {
            confirmDialog.setAdLoader(adData);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (GroupDetailActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // groupId stays 0 when no arguments are given. initLayoutType reads it, so it must be set
        // before that call.
        Bundle extras = getArguments();
        if (extras != null) {
            groupId = extras.getInt("tm_group_id", 0);
        }

        groupKey = WhatsappMediaGroups.getAppName(activity.getAppId());
        filterExpanded = true;
        groupKey = WhatsappMediaGroups.getAppName(activity.getAppId());
        initLayoutType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters are not applied from a
        // container.
        final View view = inflater.inflate(R.layout.op_fragment_fb_detail_layout, null);
        filterNameView = view.findViewById(R.id.filter_name);
        indicatorView = view.findViewById(R.id.indicator);
        emptyImageView = view.findViewById(R.id.empty_img);
        filterArea = view.findViewById(R.id.filter_area);
        filterArea.setOnClickListener(this);
        // Header controls stay disabled until updateHeader sees loaded data.
        filterArea.setEnabled(false);
        totalSizeView = view.findViewById(R.id.total_size);
        totalCheckBox = view.findViewById(R.id.total_check_status);
        totalCheckBox.setOnCheckedChangeListener(this);
        totalCheckBox.setEnabled(false);

        emptyView = view.findViewById(R.id.empty_view);
        scanningView = view.findViewById(R.id.scanning_view);

        mainContent = view.findViewById(R.id.main_content);
        cleanButton = view.findViewById(R.id.clean_button);
        cleanButton.setOnClickListener(this);

        // App id 3002 gets its own empty icon. Other apps tint the default icon with a color.
        if (activity.getAppId() == 3002) {
            emptyImageView.setImageResource(R.drawable.global_fb_impty_icon);
        } else {
            emptyImageView.setColorFilter(activity.getResources().getColor(R.color.group_clean_empty_hint_img));
        }

        // Starts from the still empty rootItem, so the button shows a zero size and is disabled.
        updateCleanButton();
        updateHeader();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!needsLoad && !activity.isDestroyed()) {
            int taskId = activity.getTaskId();
            ScanManager.getInstance(activity).removeFinishListener(taskId, this);
        }

        ConfirmDialog confirmDialog = deleteDialog;
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Span count comes from the adapter for the layout type. In grid mode, the decoration is
        // told 4 columns to decide which items get top spacing.
        int spanCount = MediaFileAdapter.getViewType(layoutType);
        GridLayoutManager manager = new GridLayoutManager(activity, spanCount);
        boolean grid = (layoutType == 2);
        final Resources resources = activity.getResources();

        if (grid) {
            int space = (int) resources.getDimension(R.dimen.op_whatsapp_detail_grid_space);
            mainContent.addItemDecoration(new GridSpaceDecoration(4, space));
        }

        mainContent.setLayoutManager(manager);
        adapter = new MediaFileAdapter(rootItem, layoutType);
        adapter.setListener(this);
        // Stable ids let the RecyclerView keep item views matched across the many
        // notifyDataSetChanged calls. The adapter must return a fixed id per item.
        adapter.setHasStableIds(true);
        mainContent.setAdapter(adapter);

        String filterName = resources.getString(R.string.whatsapp_file_show_order);

        filterNameView.setText(filterName);
        boolean checked = (rootItem.getChildCheckState() == CheckState.CHECKED);

        totalCheckBox.setChecked(checked);

        int taskId = activity.getTaskId();
        ScanManager scanManager = ScanManager.getInstance(activity);
        // Registers before asking hasTask, so a scan that ends between the two calls still
        // reports. If no task is running, data loads now and the listener is dropped. Otherwise
        // onSubScanFinished takes over later.
        scanManager.addFinishListener(taskId, this);
        needsLoad = !scanManager.hasTask(taskId);
        if (needsLoad) {
            reloadData();
            scanManager.removeFinishListener(taskId, this);
        }
    }

    @Override
    public void onSubScanFinished(int scanId) {
        // Scan callbacks are handed to the UI thread, and this is skipped once the activity is
        // destroyed.
        if (!activity.isDestroyed()) {
            activity.runOnUiThread(new EnableRefreshRunnable(this));
        }
    }

    @Override
    public void onItemClicked(int position) {
        MediaFileModel item = (MediaFileModel) rootItem.getChildAt(position);
        if (item == null) {
            return;
        }
        int type = item.getFileType();
        // File types 21, 22 and 999 are toggled in place and the whole list is redrawn. Every
        // other type is opened in a viewer or another app.
        if (type == 22 || type == 999 || type == 21) {
            item.toogle();
            adapter.notifyDataSetChanged();
        } else {
            openFile(item);
        }
    }

    @Override
    public void onItemChecked(BaseAppUselessModel item, boolean checked) {
        // Any check change posts a refresh to the UI thread, whatever item or state is passed.
        activity.runOnUiThread(new RefreshRunnable(this));
    }

    /**
     * Flattens one level. Children of a nested group are tested and the group itself is never
     * added, while plain children are added if checked. Example: [group{f1 checked, f2}, f3
     * checked] gives [f1, f3].
     */
    private List<BaseAppUselessModel> getCheckedItems() {
        List<BaseAppUselessModel> models = new ArrayList<BaseAppUselessModel>();
        List<BaseAppUselessModel> items = rootItem.getChilds();
        for (BaseAppUselessModel item : items) {
            if (item instanceof BaseGroupModel) {
                List<BaseAppUselessModel> fileModels = ((BaseGroupModel) item)
                        .getChilds();
                for (BaseAppUselessModel fileModel : fileModels) {
                    if (fileModel.isChecked()) {
                        models.add(fileModel);
                    }
                }
            } else if (item.isChecked()) {
                models.add(item);
            }
        }
        return models;
    }

    /**
     * Depends on groupId, so it only gives the right layout after the arguments are read in
     * onCreate.
     */
    private void initLayoutType() {
        // these groups are shown as a grid, all others as a list
        if (groupId == 13 ||
                groupId == 1 ||
                groupId == 14 ||
                groupId == 3 ||
                groupId == 11 ||
                groupId == 12) {
            layoutType = 2;
        } else {
            layoutType = 1;
        }
    }

    private void showDeleteConfirm(String title, String ok, String cancel, List<BaseAppUselessModel> models) {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }

        // Closes the earlier plain dialog first. CleanDialogListener gets the checked models
        // captured at click time.
        deleteDialog = ConfirmDialog.show(activity, activity.getResources().getString(R.string.title_delete_selmevio), title, cancel, ok, new CleanDialogListener(this, models));
    }

    private void openImageViewer(MediaFileModel item) {
        Intent intent = new Intent(activity, ViewImageAndGifActivity.class);
        intent.putExtra("file_path", item.getPath());
        activity.startActivity(intent);
    }

    /**
     * Removal goes through runIfAlive, so it is dropped once the activity is destroyed or the
     * fragment detached.
     */
    public void deleteItems(BaseAppUselessModel[] items) {
        runIfAlive(new RemoveItemsRunnable(this, items));
    }

    private void openFile(MediaFileModel item) {
        try {
            switch (item.getFileType()) {
                case 1:
                case 11:
                case 12:
                case 13:
                    openImageViewer(item);
                    break;
                case 3:
                case 14:
                    String url = item.getPath();
                    if (!TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif")) {
                        openImageViewer(item);
                    } else {
                        IntentUtil.openFileByPath(activity, item.getPath(), "video/*");
                    }
                    break;
                case 21:
                case 22:
                    // An existing file opens its parent folder, e.g. "/a/b/c.jpg" opens "/a/b". A
                    // directory, or a path that is not an existing file, opens as given.
                    File file = new File(item.getPath());
                    File parent = file;
                    if (file.isFile() && file.getParentFile() != null) {
                        parent = file.getParentFile();
                    }
                    String parentPath = parent.getAbsolutePath();
                    IntentUtil.openInFileExplorer(activity, parentPath);
                    break;
                default:
                    IntentUtil.openFileByUrlPath(activity, item.getPath());
                    break;
            }
        } catch (FileNotFoundException e) {
            AndroidUtils.showToastResId(activity, R.string.file_not_found);
        } catch (Exception e) {
            AndroidUtils.showToastResId(activity, R.string.open_file_error);
        }
    }

    /**
     * Guards every posted UI update against a destroyed activity or a detached fragment.
     */
    void runIfAlive(Runnable r) {
        if (activity != null && !activity.isDestroyed() && !isDetached()) {
            activity.runOnUiThread(r);
        }
    }

    /**
     * Receives clean progress for the fragment. Cleaned items are held in pendingItems and sent to
     * deleteItems when the queue passes 400 and again when cleaning finishes, so the list is not
     * rebuilt per file.
     */
    class CleanCallback implements CleanListener {
        final GroupDetailFragment fragment = GroupDetailFragment.this;

        private List<BaseAppUselessModel> pendingItems = new ArrayList<>();

        @Override
        public void onCleanProgressUpdata(int cleaned, int size) {
        }

        @Override
        public void onCleanStart() {

        }

        @Override
        public void onCleanFinished(List cleaned) {
            // Sends whatever is left below the batch threshold before the dialog is notified.
            if (pendingItems.size() > 0) {
                BaseAppUselessModel[] items = new BaseAppUselessModel[pendingItems.size()];
                pendingItems.toArray(items);
                pendingItems.clear();
                deleteItems(items);
            }
            runIfAlive(new NotifyDialogRunnable(this));
        }

        @Override
        public void onItemCleaned(BaseAppUselessModel item) {
            // Returns early, so items that arrive after the activity is destroyed are neither
            // dropped from the cache nor queued.
            if (item == null || activity == null || activity.isDestroyed()) {
                return;
            }

            // Casts every cleaned item to MediaFileModel, so a different model type throws here.
            MediaFileModel mediaFileModel = (MediaFileModel) item;
            MediaCacheManager mediaCacheManager = MediaCacheManager.getInstance();
            MediaCache cache = mediaCacheManager.getCache(activity.getAppId());
            if (cache != null) {
                BaseAppUselessModel groupItem = cache.findItem(mediaFileModel.getParentId());
                if (groupItem != null) {
                    long size = groupItem.getSize();
                    long itemSize = mediaFileModel.getSize();
                    // The parent group's size shrinks by the file's size and is clamped at 0. E.g.
                    // 100 minus 150 stores 0, not -50.
                    long newSize = size - itemSize;
                    if (newSize <= 0) {
                        newSize = 0;
                    }

                    groupItem.setSize(newSize);
                }

                cache.removeFile(mediaFileModel.getParentId(), mediaFileModel);
            }

            // cleaned items are removed from the list in batches
            pendingItems.add(item);

            // The queue is flushed when the 401st item arrives, so 1000 cleaned files reach
            // deleteItems as 401, 401 and then 198 at finish.
            if (pendingItems.size() > 400) {
                BaseAppUselessModel[] items = new BaseAppUselessModel[pendingItems.size()];
                pendingItems.toArray(items);
                pendingItems.clear();
                deleteItems(items);
            }
        }
    }

    /**
     * Gives each cell half the spacing on the left and right and the full spacing below, so
     * neighbours end up one full spacing apart. Items in the first spanCount positions also get
     * the full spacing on top. With spacing 10, each side gets 5 and the bottom gets 10.
     */
    public static class GridSpaceDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;

        public GridSpaceDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView
                parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);

            int spacing = this.spacing;
            int halfSpacing = this.spacing / 2;

            outRect.set(halfSpacing, 0, halfSpacing, spacing);

            if (position < spanCount) {
                outRect.top = this.spacing;
            }
        }
    }

    /**
     * Each load gets its own listener that fixes the filter flag at creation, so toggling during a
     * load does not change how that load is sorted.
     */
    class TargetLoadListener implements GroupDetailActivity.TargetLoadCallback {
        // lets the sort tasks reach the enclosing fragment
        final GroupDetailFragment outer = GroupDetailFragment.this;
        boolean showFiltered;

        public TargetLoadListener(boolean showFiltered) {
            this.showFiltered = showFiltered;
        }

        @Override
        public void onTargetLoad(List<MediaFileModel> items) {
            // Clears loading before sorting, so the refreshUi call in SortRefreshTask shows the
            // list or empty view instead of the scanning view.
            loading = false;
            postLoadedItems(items);
        }

        @Override
        public void onLoadFinished() {

        }

        public void postLoadedItems(final List<MediaFileModel> items) {
            // Sorting is handed to TaskExecutor and the results come back through SortTask and
            // SortRefreshTask.
            TaskExecutor taskExecutor = TaskExecutor.getInstance();
            taskExecutor.executeLight(new SortTask(this, items));
        }

    }

}
