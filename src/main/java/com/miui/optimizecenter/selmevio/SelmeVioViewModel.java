/*
 * Holds the state of a deep-clean overview, namely storage totals, per-type counts and sizes, and
 * the rows to show, published through LiveData. startScan picks the app types to cover and
 * refreshes the storage numbers; cleanSelected cancels running scans, hands file types to the
 * subclass through cleanType, and starts one ScanManager scan for the rest. ScanStatusListener
 * receives that scan's items, totals them per type, pushes each running total to
 * cleanedSizeLiveData and the scan result store, and on each finished type updates the header's
 * rubbish size. Subclasses decide the item lists and how image, DFC and single types are cleaned.
 */
package com.miui.optimizecenter.selmevio;

import scanresult.ScanResultManager;
import row.DeepCleanRow;

import android.os.Environment;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.selmevio.bean.SelmeVioGroupBean;
import com.miui.optimizecenter.selmevio.bean.SelmeVioHeadBean;
import com.miui.optimizecenter.selmevio.bean.SelmeVioItemBean;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.os.Build;

import app.util2.DeviceBuild;
import app.util2.StorageHelper;

import scan.ScanManager;
import scan.ScanOptions;

import com.miui.optimizecenter.TaskExecutor;

abstract class SelmeVioViewModel extends ViewModel {
    /**
     * Read once at construction; startScan branches on level 3.
     */
    protected final int memLowLevel = DeviceBuild.getMemLowLevel();
    protected MutableLiveData<Boolean> scanStateLiveData = new MutableLiveData<>();
    protected MutableLiveData<SelmeVioType> itemsLiveData = new MutableLiveData<>();
    protected MutableLiveData<SelmeVioItemBean> cleanedSizeLiveData = new MutableLiveData<>();
    protected MutableLiveData<SelmeVioHeadBean> headLiveData = new MutableLiveData<>();
    protected final SelmeVioHeadBean headBean = new SelmeVioHeadBean();
    /**
     * -1 until a scan is started; both ids are cancelled in cleanSelected and onCleared.
     */
    protected int scanTaskId = -1;
    protected int secondScanTaskId = -1;
    private final ScanResultManager scanTracker = ScanResultManager.getInstance(Application.getInstance());
    /**
     * null means all types; a set value is used once by cleanSelected and then reset.
     */
    protected SelmeVioType selectedType = null;
    protected final ScanStatusListener scanStatusListener = new ScanStatusListener();
    protected final List<SelmeVioType> scanTypes = new ArrayList<>();
    protected final List<SelmeVioType> fileScanTypes = new ArrayList<>();

    public LiveData<SelmeVioHeadBean> getHeadLiveData() {
        return headLiveData;
    }

    public LiveData<Boolean> getScanStateLiveData() {
        return scanStateLiveData;
    }

    public LiveData<SelmeVioItemBean> getCleanedSizeLiveData() {
        return cleanedSizeLiveData;
    }

    /**
     * Runs refreshStorageInfo on the light executor, off the caller's thread, which is why it
     * publishes with postValue.
     */
    private void scheduleScanOnUi() {
        TaskExecutor.getInstance().executeLight(() -> refreshStorageInfo());
    }

    private void refreshStorageInfo() {
        // At memory level 3 with separate internal and external storage only the data partition is
        // measured; otherwise the app's default storage info is used.
        StorageHelper.StorageInfo info = DeviceBuild.getMemLowLevel() == 3 && !StorageHelper.isInternalAndExternalSame() ?
                StorageHelper.getPathStorageInfo(Environment.getDataDirectory().getPath())
                : StorageHelper.getStorageInfo(Application.getInstance());
        headBean.setTotal(info.total);
        headBean.setFree(info.free);
        headLiveData.postValue(headBean);
    }

    /**
     * Fills scanTypes and refreshes the header; in this class the ScanManager scan is started by
     * cleanSelected, not here.
     */
    public void startScan(String from) {
        // resetState replaces every LiveData, so observers must attach after this call; any
        // attached earlier stay on the old instances.
        resetState();
        if (memLowLevel == 3) {
            if (!StorageHelper.isInternalAndExternalSame()) {
                scanTypes.addAll(Arrays.asList(SelmeVioType.APP_DATA, SelmeVioType.INSTALLED_APP));
            } else {
                scanTypes.addAll(getScannedAppItems());
            }
            // scanStateLiveData is set to true only on memory level 3.
            scanStateLiveData.setValue(true);
        } else {
            scanTypes.addAll(getScannedAppItems());
        }
        scheduleScanOnUi();
        AlteRelStatHelper.SelmeVio.recordChannel(from);
    }

    public abstract List<SelmeVioType> getScannedAppItems();

    public abstract List<SelmeVioType> getScannedFileItems();

    /**
     * Rows are a header, a group bean built with 0L, the app items, and, only when there are any,
     * a group bean built with -1L followed by the file items. The header row is a new bean, not
     * headBean.
     */
    public List<DeepCleanRow> buildItemList() {
        List<DeepCleanRow> list = new ArrayList<>();
        list.add(new SelmeVioHeadBean());

        list.add(new SelmeVioGroupBean(0L));
        list.addAll(SelmeVioItemBean.getSelmeVioList(getScannedAppItems()));

        List<SelmeVioItemBean> fileItems = SelmeVioItemBean.getSelmeVioList(getScannedFileItems());
        if (!fileItems.isEmpty()) {
            list.add(new SelmeVioGroupBean(-1L));
            list.addAll(fileItems);
        }
        return list;
    }

    public LiveData<SelmeVioType> getItemsLiveData() {
        return itemsLiveData;
    }

    public void setSelectedType(SelmeVioType selectedType) {
        this.selectedType = selectedType;
    }

    protected abstract void onImageClean();

    protected void onDfcClean() {}

    public void cleanSelected() {
        ScanManager.getInstance(Application.getInstance()).cancelScan(scanTaskId);
        ScanManager.getInstance(Application.getInstance()).cancelScan(secondScanTaskId);
        List<SelmeVioType> cleanTypes = new ArrayList<>();
        // With no selection every counter is cleared, otherwise only the selected type's.
        scanStatusListener.clearType(selectedType);
        scanTracker.reset();
        if (selectedType == null) {
            // With nothing selected, the first file type goes to cleanType, preceded by IMAGE on
            // non-global builds unless IMAGE is that first type; e.g. a first entry of DFC gives
            // cleanType(IMAGE) then cleanType(DFC). All scanTypes then go into the scan below.
            if (fileScanTypes.size() > 0) {
                SelmeVioType mergeId = fileScanTypes.get(0);
                if (!Build.IS_GLOBAL_BUILD && !SelmeVioType.IMAGE.equals(mergeId)) {
                    cleanType(SelmeVioType.IMAGE);
                }
                cleanType(mergeId);
            }
            cleanTypes.addAll(this.scanTypes);
        } else {
            // A selected type is shown at size 0 at once; a file type goes to cleanType, any other
            // into the scan, and selectedType is cleared so the next call means all.
            SelmeVioType mergeId = selectedType;
            scheduleScanOnUi();
            cleanedSizeLiveData.setValue(new SelmeVioItemBean(selectedType, 0, 0L));
            if (fileScanTypes.contains(mergeId)) {
                cleanType(mergeId);
            } else {
                cleanTypes.add(mergeId);
            }
            selectedType = null;
        }
        // Nothing is left for ScanManager, e.g. when only a file type was selected.
        if (cleanTypes.size() == 0) {
            return;
        }
        ScanOptions request = new ScanOptions();
        for (SelmeVioType type : cleanTypes) {
            Log.i("SelmeVioViewModel", "add clean type :" + type);
            // IMAGE and DFC add no range and go to their hooks; LARGE_FILE asks for 2048, the
            // value APP_DATA uses, as well as 128.
            switch (type) {
                case VIDEO:
                    request.addRange(256, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case LARGE_FILE:
                    request.addRange(2048, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    request.addRange(128, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case APP_DATA:
                    request.addRange(2048, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case DFC:
                    onDfcClean();
                    break;
                case INSTALLED_APP:
                    request.addRange(512, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case APK:
                    request.addRange(16, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case IMAGE:
                    onImageClean();
                    break;
            }
        }
        // scanTaskId now holds this scan so a later call or onCleared can cancel it.
        scanTaskId = ScanManager.getInstance(Application.getInstance())
                .startScan(request, scanStatusListener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.i("SelmeVioViewModel", "onCleared()");
        ScanManager.getInstance(Application.getInstance()).cancelScan(scanTaskId);
        ScanManager.getInstance(Application.getInstance()).cancelScan(secondScanTaskId);
    }

    public abstract void cleanType(SelmeVioType type);

    /**
     * The type lists are cleared in place, while the LiveData objects are replaced with new ones.
     */
    private void resetState() {
        selectedType = null;
        scanTypes.clear();
        fileScanTypes.clear();
        scanStateLiveData = new MutableLiveData<>();
        itemsLiveData = new MutableLiveData<>();
        cleanedSizeLiveData = new MutableLiveData<>();
        headLiveData = new MutableLiveData<>();
    }

    /**
     * Its callbacks use setValue, which LiveData allows only on the main thread, so the scanner
     * must call back there.
     */
    private class ScanStatusListener extends SelmeVioScanListener {
        HashMap<SelmeVioType, Long> sizeByType = new HashMap<>();
        HashMap<SelmeVioType, Integer> countByType = new HashMap<>();
        /**
         * Paths and package names already seen, used to drop or discount duplicates.
         */
        private final Set<String> largeFilePaths = new HashSet<>();
        private final Set<String> appPackageNames = new HashSet<>();

        @Override
        public void onScanStarted() {
            super.onScanStarted();
            Log.d("SelmeVioViewModel", "startScan ");
        }

        @Override
        public void onTypeScanStarted(int type) {
            super.onTypeScanStarted(type);
            Log.d("SelmeVioViewModel", "onTypeScanStarted " + type);
        }

        @Override
        public void onTypeFinished(SelmeVioType selmeVioType) {
            Log.d("SelmeVioViewModel", "onTypeScanFinished " + selmeVioType);
            // A finished WHAT_APP chains FACEBOOK, and a finished WECHAT emits WECHAT_CHAT and
            // then chains QQ, both through cleanType before the finished type itself is emitted.
            if (selmeVioType == SelmeVioType.WHAT_APP) {
                cleanType(SelmeVioType.FACEBOOK);
            } else if (selmeVioType == SelmeVioType.WECHAT) {
                itemsLiveData.setValue(SelmeVioType.WECHAT_CHAT);
                cleanType(SelmeVioType.QQ);
            }
            itemsLiveData.setValue(selmeVioType);
            // update header size
            long rubbishSize = 0;
            // The header shows the sum over all types seen so far, e.g. 300 for APP_DATA plus 200
            // for VIDEO gives 500.
            for (Map.Entry<SelmeVioType, Long> entry : sizeByType.entrySet()) {
                rubbishSize += entry.getValue();
            }
            headBean.setRubbishSize(rubbishSize);
            headLiveData.postValue(headBean);
        }

        public void clearType(SelmeVioType selmeVioType) {
            if (selmeVioType == null) {
                countByType.clear();
                sizeByType.clear();
                largeFilePaths.clear();
                appPackageNames.clear();
            } else {
                countByType.remove(selmeVioType);
                sizeByType.remove(selmeVioType);
                if (selmeVioType == SelmeVioType.LARGE_FILE) {
                    largeFilePaths.clear();
                } else if (selmeVioType == SelmeVioType.APP_DATA) {
                    appPackageNames.clear();
                }
            }
            onScanDone();
        }

        @Override
        public void onScanCanceled() {
            itemsLiveData.setValue(SelmeVioType.ALL);
        }

        @Override
        public void notifyScanDone() {
            super.notifyScanDone();
            itemsLiveData.setValue(SelmeVioType.ALL);
            // Pushes the totals of five fixed types; sizeOf gives 0 for a type with no items.
            scanTracker.updateSizes(
                    new SelmeVioType[]{SelmeVioType.APP_DATA, SelmeVioType.INSTALLED_APP, SelmeVioType.LARGE_FILE, SelmeVioType.VIDEO, SelmeVioType.APK},
                    new long[]{sizeOf(SelmeVioType.APP_DATA), sizeOf(SelmeVioType.INSTALLED_APP), sizeOf(SelmeVioType.LARGE_FILE), sizeOf(SelmeVioType.VIDEO), sizeOf(SelmeVioType.APK)}
            );
        }

        private long sizeOf(SelmeVioType type) {
            Long size = sizeByType.get(type);
            return size == null ? 0 : size;
        }

        @Override
        public void onItemFound(SelmeVioType type, String itemPath, BaseAppUselessModel item) {
            // A repeated LARGE_FILE path is dropped whole. An APP_DATA item of a package already
            // seen adds its size but not a count, e.g. two items of one package sized 10 and 20
            // give size 30 and count 1. For other types item must be non-null, since its size is
            // read.
            boolean isDup = false;
            if (type == SelmeVioType.LARGE_FILE) {
                if (largeFilePaths.contains(itemPath)) {
                    return;
                }
                largeFilePaths.add(itemPath);
            }
            if (type == SelmeVioType.APP_DATA) {
                if (item == null) {
                    return;
                }
                isDup = appPackageNames.contains(item.getPackageName());
                if (!isDup) {
                    appPackageNames.add(item.getPackageName());
                }
            }
            Long size = sizeByType.get(type);
            size = (size == null ? item.getSize() : size + item.getSize());
            sizeByType.put(type, size);
            Integer count = countByType.get(type);
            count = count == null ? 0 : count;
            if (!isDup) {
                count = count + 1;
            }
            countByType.put(type, count);

            // Each item publishes the running totals of its type.
            cleanedSizeLiveData.setValue(new SelmeVioItemBean(type, count, size));
            scanTracker.addModel(type, item);
        }
    }
}
