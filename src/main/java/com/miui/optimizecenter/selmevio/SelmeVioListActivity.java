package com.miui.optimizecenter.selmevio;

import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.common.base.BaseActivity;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.mi.scanner.AbsScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.StorageOccupiesScanner;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.selmevio.tree.SelmeVioDataManager;

import java.util.Comparator;

/**
 * Base screen for the list of one CleanType. startScan scans that type: each item found joins the
 * type's group in SelmeVioDataManager and reaches onItemScanned on the main thread; the end of the
 * scan calls refreshList.
 */
public abstract class SelmeVioListActivity extends BaseActivity {

    public abstract Comparator getComparator();

    public abstract CleanType getCleanType();

    protected abstract void onItemScanned(CleanModel model);

    public void onDataChanged2() {
    }

    public void refreshList() {
        onDataChanged2();
    }

    /** APP_RESET, the one type on this base, is scanned by StorageOccupiesScanner. */
    protected void startScan() {
        TaskExecutor.getInstance().executeHeavy(new StorageOccupiesScanner(this, new AbsScanner.ScanListener() {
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
                runOnUiThread(() -> {
                    SelmeVioDataManager.getInstance(SelmeVioListActivity.this).addItem(getCleanType(), result);
                    onItemScanned(result);
                });
            }

            @Override
            public void onTargetScanFileSize(AbsEngine engine, int type, String filePath, long files, int size, boolean adviseDel) {
            }

            @Override
            public void onTypeScanFinished(int type) {
                runOnUiThread(() -> refreshList());
            }
        }));
    }
}
