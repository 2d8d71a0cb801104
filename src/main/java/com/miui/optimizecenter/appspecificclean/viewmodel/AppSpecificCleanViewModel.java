/*
 * Gathers app-specific cleaning scan results into a CleanSelection and publishes their totals
 * through LiveData. startScan runs on one heavy background task: first StorageOccupiesScanner,
 * whose resetListener feeds APP_RESET items, then a ScanManager scan, whose ScanListener feeds the
 * other items. Both paths go through addScannedItem, which skips whitelisted packages and keeps
 * running byte totals. When the scan finishes, pending items are removed first; then either the
 * empty flag is raised or ScanFinishRunnable builds the selection's lists and sets scanDone.
 * setScanResult instead adopts a ready selection and recomputes the totals from its lists.
 */
package com.miui.optimizecenter.appspecificclean.viewmodel;

import android.content.Context;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.appspecificclean.data.CleanSelection;
import com.miui.optimizecenter.appspecificclean.util.AppCleanUtils;
import com.miui.optimizecenter.selmevio.CleanType;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.mi.scanner.AbsScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.StorageOccupiesScanner;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.selmevio.SelmeVioScanListener;
import com.miui.optimizecenter.selmevio.SelmeVioType;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.ItemState;
import com.miui.optimizecenter.model.PackageInfoModel;
import com.miui.optimizecenter.whitelist.WhiteListManager2;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

import java.util.ArrayList;
import java.util.List;

import scan.ScanManager;
import scan.ScanOptions;

public class AppSpecificCleanViewModel extends ViewModel {
    private static final String TAG = "AppSpecificCleanViewModel";
    /**
     * Stays -1 until the background task in startScan has run StorageOccupiesScanner and started
     * the engine scan.
     */
    protected int scanId;
    /**
     * Reloaded from WhiteListManager2's paths on each startScan; isWhiteApp matches package names
     * against it.
     */
    private List<String> whiteList;
    private MutableLiveData<Long> installedSizeLive;
    private MutableLiveData<Long> resetSizeLive;
    private MutableLiveData<Long> dataSizeLive;
    private long pendingSize;
    private long pendingSizeExtra;
    private long largeFileSize;

    private ScanListener scanListener;
    /**
     * Called from the heavy task in startScan while StorageOccupiesScanner runs. Only the
     * CleanModel form of onTargetScan does work, forwarding each result as APP_RESET.
     */
    private final AbsScanner.ScanListener resetListener = new AbsScanner.ScanListener() {
        @Override
        public void onTypeScanStarted(int type) {
        }

        @Override
        public boolean onScan(int scanType, String filePath) {
            return true;
        }

        @Override
        public void onTargetScan(int type, String filePath, BaseAppUselessModel result) {
        }

        @Override
        public void onTargetScan(int type, String filePath, CleanModel result) {
            addScannedItem(CleanType.APP_RESET, result);
        }

        @Override
        public void onTargetScanFileSize(AbsEngine engine, int type, String filePath, long files, int size, boolean adviseDel) {
        }

        @Override
        public void onTypeScanFinished(int type) {
        }
    };
    /**
     * Package-private so that ScanFinishRunnable can post true once the lists are built.
     */
    MutableLiveData<Boolean> scanDone;
    private MutableLiveData<Boolean> emptyResult;

    /**
     * During the scan only its maps are filled; collectScanResults builds its lists from them
     * later.
     */
    private CleanSelection scanResult;

    /**
     * Items queued by addPendingItem, which are removed from the app-data groups in
     * onScanFinished.
     */
    private List<CleanModel> pendingItems;

    /**
     * Running byte totals: addScannedItem adds to them, removeCachedItem reduces them and
     * recalculateSizes overwrites them.
     */
    private long installedSize;
    private long resetSize;
    private long dataSize;


    public AppSpecificCleanViewModel() {
        scanId = -1;
        whiteList = new ArrayList<>();
        installedSizeLive = new MutableLiveData<>();
        resetSizeLive = new MutableLiveData<>();
        dataSizeLive = new MutableLiveData<>();
        pendingSize = 0L;
        pendingSizeExtra = 0L;
        largeFileSize = 0L;
        scanListener = new ScanListener();
        scanDone = new MutableLiveData<>();
        emptyResult = new MutableLiveData<>();

        scanDone.setValue(false);
        emptyResult.setValue(false);

        pendingItems = new ArrayList<>();
        installedSize = 0L;
        resetSize = 0L;
        dataSize = 0L;

        scanResult = new CleanSelection();

    }


    /**
     * removeCachedItem leaves alone any item whose package has no app-data group.
     */
    private void processPendingItems(){
        if(pendingItems == null)return;
        for (int i = 0; i < pendingItems.size(); i++) {
            removeCachedItem(pendingItems.get(i));
        }
    }

    /**
     * Rebuilds the three totals from the selection's lists rather than its maps, so those lists
     * must already be filled. It runs off the main thread, which is why it uses postValue.
     * Example: groups of 3 MB and 5 MB give a dataSize of 8 MB.
     */
    private void recalculateSizes(){
        installedSize = 0;
        resetSize = 0;
        dataSize = 0;
        for (int i = 0; i < scanResult.getSelectedApps().size(); i++) {
            installedSize+=scanResult.getSelectedApps().get(i).getTimestamp();
        }
        installedSizeLive.postValue(installedSize);

        for (int i = 0; i < scanResult.getOtherApps().size(); i++) {
            resetSize+=scanResult.getOtherApps().get(i).getTimestamp();
        }
        resetSizeLive.postValue(resetSize);

        for (int i = 0; i < scanResult.getGroups().size(); i++) {
            dataSize+=scanResult.getGroups().get(i).getGroupData().getSize();
        }
        dataSizeLive.postValue(dataSize);
    }

    /**
     * Converts each map entry to list form through AppCleanUtils.toSelectedApp: selectedItems go
     * into selectedApps and expandedItems into otherApps. Group items are copied into groups
     * unchanged. The method appends, so a second call adds every entry again.
     */
    void collectScanResults() {
        List<CleanModel> selectedItems = new ArrayList<>(scanResult.getSelectedItems().values());
        List<ItemState> selectedApps = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedApps.add(AppCleanUtils.toSelectedApp(selectedItems.get(i), Application.getInstance()));
        }
        scanResult.getSelectedApps().addAll(selectedApps);
        // Clearing these temporary lists does not touch the selection, because addAll has already
        // copied the references.
        selectedItems.clear();
        selectedApps.clear();

        List<CleanModel> expandedItems = new ArrayList<>(scanResult.getExpandedItems().values());
        List<ItemState> otherApps = new ArrayList<>();
        for (int i = 0; i < expandedItems.size(); i++) {
            otherApps.add(AppCleanUtils.toSelectedApp(expandedItems.get(i), Application.getInstance()));
        }
        scanResult.getOtherApps().addAll(otherApps);

        List<BaseGroupItem<AppDataPackage, CleanModel>> groups = new ArrayList<>(scanResult.getGroupsByPackage().values());
        scanResult.getGroups().addAll(groups);
    }

    @MainThread
    private void calculateSizesAsync(){
        scanDone.setValue(false);
        TaskExecutor.getInstance().executeLight(() -> {
            recalculateSizes();
            scanDone.postValue(true);
        });
    }

    /**
     * Works only on app-data groups. A group with a single child is removed whole; otherwise model
     * is removed if the group contains it. dataSize drops by model's size whenever the group
     * exists, but dataSizeLive is posted only for items of at least 1024^3 = 1073741824 bytes. A 2
     * GiB item posts the new total; a 500 MB item does not.
     */
    private void removeCachedItem(CleanModel model){
        Log.d(TAG, "deleteSelectedCleanAppCacheSize::pkg = " + model.getPackageName() + " cachedSize = " + model.getSize());
        if(scanResult.getGroupsByPackage().containsKey(model.getPackageName())){
            BaseGroupItem<AppDataPackage, CleanModel> groupItem = scanResult.getGroupsByPackage().get(model.getPackageName());
            List<CleanModel> children = groupItem.getGroupData().getChilds();
            if (children.size() == 1) {
                scanResult.getGroupsByPackage().remove(model.getPackageName());
            } else {
                if(children.contains(model))groupItem.getGroupData().removeChild(model);
            }
            dataSize -= model.getSize();
            if (model.getSize() >= 1024 * 1024 * 1024) {
                largeFileSize = largeFileSize - model.getSize();
                dataSizeLive.postValue(dataSize);
            }
        }
    }

    public LiveData<Long> getDataSizeLive() {
        return dataSizeLive;
    }

    public LiveData<Long> getResetSizeLive() {
        return resetSizeLive;
    }

    public LiveData<Long> getInstalledSizeLive() {
        return installedSizeLive;
    }

    public LiveData<Boolean> getScanDone() {
        return scanDone;
    }

    public LiveData<Boolean> getEmptyResult(){
        return emptyResult;
    }

    public CleanSelection getScanResult() {
        return scanResult;
    }

    /**
     * Reads the running totals, so it reflects addScannedItem and removeCachedItem but not a
     * selection set by setScanResult until recalculateSizes runs.
     */
    public boolean isEmpty(){
        return installedSize == 0L && resetSize == 0 && dataSize == 0;
    }

    @MainThread
    public void setScanResult(CleanSelection scanResult){
        this.scanResult = scanResult;
        if(this.scanResult.isEmpty()){
            emptyResult.setValue(true);
            return;
        }

        calculateSizesAsync();
    }

    public void startScan(Context context) {
        // The whitelist is reloaded before every scan, so changes made between scans take effect.
        whiteList = WhiteListManager2.getInstance(Application.getInstance()).getPaths();

        ScanOptions request = new ScanOptions();
        request.addRange(512, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
        request.addRange(2048, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
        request.addRange(524288, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
        // The engines have no scanner of type 524288 (apps to reset): StorageOccupiesScanner runs
        // first, on its own, then the engines' scan. The returned id is kept in scanId.
        TaskExecutor.getInstance().executeHeavy(() -> {
            new StorageOccupiesScanner(context, resetListener).run();
            // ScanManager is started only after StorageOccupiesScanner.run() returns on this same
            // thread.
            this.scanId = ScanManager.getInstance(context).startScan(request, scanListener);
            Log.d(TAG, "startScanData::mScanId = " + this.scanId + " start scan data");
        });

    }

    private boolean isWhiteApp(String packageName){
        return whiteList.contains(packageName);
    }

    /**
     * Queued items are processed only in onScanFinished; this class does not remove items added
     * after that.
     */
    public void addPendingItem(CleanModel item){
        pendingItems.add(item);
    }

    /**
     * Whitelisted packages are dropped before anything is counted. Installed apps go into
     * selectedItems keyed by package, app data is grouped per package in a collapsed
     * AppDataPackage, and reset items go into expandedItems. Any other type adds nothing.
     */
    private void addScannedItem(CleanType type, CleanModel item){
        String packageName = item.getPackageName();
        if (isWhiteApp(packageName)) {
            Log.d(TAG, "addTypeList::isWhiteApp = " + packageName);
            return;
        }
        if (type == CleanType.INSTALLED_APP) {
            scanResult.getSelectedItems().put(packageName, item);
            installedSize = installedSize + item.getSize();
        } else if (type == CleanType.APP_DATA) {
            if(!scanResult.getGroupsByPackage().containsKey(packageName)){
                AppDataPackage newGroup = AppDataPackage.create(packageName, item.getAppName());
                newGroup.setExpand(false);
                scanResult.getGroupsByPackage().put(packageName, new BaseGroupItem<>(newGroup, newGroup.getChilds(), false));
            }
            AppDataPackage group = scanResult.getGroupsByPackage().get(packageName).getGroupData();
            group.addChild(item);
            // The map entry is replaced with a fresh BaseGroupItem over the same group and its
            // children. The group's extra content is then set to the days since install.
            scanResult.getGroupsByPackage().put(packageName, new BaseGroupItem<>(group, group.getChilds(), false));
            scanResult.getGroupsByPackage().get(packageName).getGroupData().setExtraContent(String.valueOf
                    (AppCleanUtils.getDaysSinceInstallByName(scanResult.getGroupsByPackage().get(packageName).getGroupData().getPackageName(),Application.getInstance())));

            dataSize = dataSize + item.getSize();
        } else if (type == CleanType.APP_RESET) {
            // APP_RESET items must be PackageInfoModel instances, or this cast throws
            // ClassCastException.
            PackageInfoModel packageItem = (PackageInfoModel)item;
            scanResult.getExpandedItems().put(packageName, packageItem);
            resetSize = resetSize + packageItem.getSize();
        }
    }

    /**
     * The scan reports its items in the engines' model; the lists here hold the same fields as a
     * CleanModel.
     */
    private static CleanModel toCleanModel(BaseAppUselessModel item) {
        CleanModel model = new CleanModel();
        model.setName(item.getName());
        model.setPath(item.getPath());
        model.setPackageName(item.getPackageName());
        model.setAppName(item.getAppName());
        model.setSize(item.getSize());
        model.setScanType(item.getScanType());
        model.setDesc(item.getDesc());
        model.setIsAdviseDel(item.isAdviseDel());
        model.setIsChecked(item.isChecked());
        model.addFiles(item.getFileList());
        return model;
    }

    class ScanListener extends SelmeVioScanListener {
        /**
         * Exposes the outer instance so that ScanFinishRunnable, a separate class, can reach it.
         */
        final AppSpecificCleanViewModel viewModel = AppSpecificCleanViewModel.this;

        private ScanListener() {}

        @Override
        public void onItemFound(SelmeVioType scanType, String dataDir, BaseAppUselessModel item) {
            // CleanType.valueOf maps by constant name. Every reported SelmeVioType must have a
            // CleanType of the same name, or IllegalArgumentException is thrown.
            addScannedItem(CleanType.valueOf(scanType.name()), toCleanModel(item));
        }

        @Override
        public void onScanCanceled() {
            Log.d(TAG, "onScanCanceled:: scan is canceled");
        }

        @Override
        public void onScanFinished() {
            Log.d(TAG, "onScanFinished:: scan is finished");
            // Pending removals run first so that the emptiness check sees their reduced dataSize.
            processPendingItems();
            if(isEmpty()){
                Log.d(TAG, "onScanFinished:: all is null");
                emptyResult.postValue(true);
                scanDone.postValue(true);
            } else {
                // A LiveData that already holds a value keeps it; only unset ones receive the
                // running total.
                installedSizeLive.postValue(installedSizeLive.getValue() == null ? installedSize : installedSizeLive.getValue());
                resetSizeLive.postValue(resetSizeLive.getValue() == null ? resetSize : resetSizeLive.getValue());
                dataSizeLive.postValue(dataSizeLive.getValue() == null ? dataSize: dataSizeLive.getValue());
                // The lists are built on a heavy task, and scanDone is posted only after they are
                // filled; the empty branch posts it at once.
                TaskExecutor.getInstance().executeHeavy(new ScanFinishRunnable(this));
            }
        }

        @Override
        public void onTypeFinished(SelmeVioType scanType) {
            Log.d(TAG, "onTypeScanFinished:: scanType = " + scanType);
        }
    }



}
