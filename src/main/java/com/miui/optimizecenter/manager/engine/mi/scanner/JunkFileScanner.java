/*
 * Finds advertising junk files by loading a rule set, taking its entry of type JUNK_FILE_TYPE_AD,
 * and running each of that entry's rule strings as a LIKE pattern against the _data path column of
 * the external MediaStore files table. startScan drives the flow: it signals start, calls
 * loadRules, then calls scanJunkFiles once per rule, and reports each non-null result through the
 * listener keyed by the rule string. Each rule yields at most one BaseAppUselessModel, which
 * gathers every matching file that still exists and sums their sizes. The inherited mIsCanceled
 * flag is checked inside the cursor loop and between rules.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.manager.engine.mi.MiScannerSettings;
import com.miui.optimizecenter.manager.engine.mi.scanner.bean.RuleBean;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.io.File;

import app.util2.CloseUtils;
import app.util2.DebugLogger;
import app.util2.FileUtils2;
import app.util2.GsonUtils;

public class JunkFileScanner extends AbsScanner {

    /**
     * loadRules compares DataBean.getType() against this value to pick the advertising rule entry.
     */
    public static final int JUNK_FILE_TYPE_AD = 0;
    private static final String TAG = "JunkFileScanner";

    public JunkFileScanner(Context context, ScanListener listener) {
        super(context, listener);
        // startScan passes this scan type to the start and finish notifications, and scanJunkFiles
        // and the listener callback repeat the same literal.
        this.mScanType = 131072;
    }

    /**
     * Returns the first non-null DataBean of type JUNK_FILE_TYPE_AD, or null when there is no rule
     * text, parsing yields no bean, or no entry has that type.
     */
    private RuleBean.DataBean loadRules() {
        String ruleStr = MiScannerSettings.getsInstance().getCloudRuleStr();
        // A cloud-supplied rule string takes precedence, and the bundled asset is read only when
        // the cloud string is null or empty.
        if (TextUtils.isEmpty(ruleStr)) {
            ruleStr = FileUtils2.readAsset(getContext(), "junk_file_rules.json");
        }
        DebugLogger.logDebug(TAG, "ruleStr : " + ruleStr);
        if (TextUtils.isEmpty(ruleStr)) {
            return null;
        }
        RuleBean ruleBean = (RuleBean) GsonUtils.fromJson2(ruleStr, RuleBean.class);
        if (ruleBean == null) {
            return null;
        }

        // The loop returns on the first match, so when several entries share the advertising type
        // only the earliest one is used.
        for (RuleBean.DataBean dataBean : ruleBean.getData()) {
            if (dataBean != null && dataBean.getType() == JUNK_FILE_TYPE_AD) {
                return dataBean;
            }
        }
        return null;
    }

    /**
     * Returns null for an empty rule, a null cursor, any exception, or when no matching path
     * exists on disk.
     */
    private BaseAppUselessModel scanJunkFiles(String rule) {
        if (TextUtils.isEmpty(rule)) {
            return null;
        }
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
        // The rule is bound as the LIKE argument, so any % or _ it contains acts as a wildcard.
        String selection = MediaStore.Files.FileColumns.DATA + " LIKE ?";
        BaseAppUselessModel baseAppUselessModel = null;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection,
                    new String[]{rule}, null);
            if (cursor == null) {
                Log.i(TAG, "startScan: cursor is null!!!");
                return null;
            }
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(0);
                File file = new File(filePath);
                // MediaStore rows can outlive their files, so stale rows are skipped and add
                // nothing to the size.
                if (!file.exists()) {
                    continue;
                }
                // The model is created on the first existing file, which is why a rule with no
                // surviving matches returns null.
                if (baseAppUselessModel == null) {
                    baseAppUselessModel = new BaseAppUselessModel();
                    // The path holds the rule pattern itself, not a file path, and startScan
                    // reports it as the target key.
                    baseAppUselessModel.setPath(rule);
                    baseAppUselessModel.setName(getContext().getString(R.string.residual_junk_file_ad_text));
                    baseAppUselessModel.setIsAdviseDel(true);
                    baseAppUselessModel.setScanType(131072);
                    baseAppUselessModel.setIsSupportWhiteList(true);
                }

                baseAppUselessModel.addFiles(file.getAbsolutePath());
                long size = baseAppUselessModel.getSize();
                // Sizes accumulate: files of 100 and 250 bytes leave the model size at 350.
                baseAppUselessModel.setSize(size + file.length());
                // The cancel check comes after the current file is added, so a cancelled scan
                // still returns the partial model.
                if (mIsCanceled) {
                    break;
                }
            }
            return baseAppUselessModel;
        } catch (Exception e) {
            Log.e(TAG, "startScan: ", e);
        } finally {
            CloseUtils.closeCursor(cursor);
        }
        return null;
    }

    @Override
    public void startScan() {
        notifyScanStart(mScanType);
        RuleBean.DataBean rule = loadRules();
        // A missing entry, or one without rules, skips scanning, but completion is still reported
        // in the else branch.
        if (rule != null && rule.hasRules()) {
            for (String s : rule.getRules()) {
                BaseAppUselessModel baseAppUselessModel = scanJunkFiles(s);
                if (baseAppUselessModel != null && mScanListener != null) {
                    mScanListener.onTargetScan(131072, baseAppUselessModel.getPath(), baseAppUselessModel);
                }
                if (mIsCanceled) {
                    break;
                }
            }
            notifyScanFinished(mScanType);
        } else {
            notifyScanFinished(mScanType);
        }
    }
}
