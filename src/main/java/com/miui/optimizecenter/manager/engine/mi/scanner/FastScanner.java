package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.galrator.v2.rule.RuleEntity;
import com.galrator.v2.rule.RuleManagerV2;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * One pass over Android/data of the storage for the quick scan types: 1 (cache folders of
 * installed apps), 2 (folders left by removed apps, and the folders the rule database's leftover
 * rules name for them) and 8 (ad folders of the bundled ad-folder
 * list, assets/ad_dirs.txt). Each requested type is started and finished on its own, so MiEngine
 * counts them separately.
 */
public class FastScanner extends AbsScanner {
    private static final String AD_DIR_LIST = "ad_dirs.txt";

    private final int mFlags;

    public FastScanner(Context context, ScanListener listener, int flags) {
        super(context, listener);
        mFlags = flags;
    }

    @Override
    public void startScan() {
        File storage = Environment.getExternalStorageDirectory();
        if ((mFlags & 1) != 0 || (mFlags & 2) != 0) {
            if ((mFlags & 1) != 0) {
                notifyScanStart(1);
            }
            if ((mFlags & 2) != 0) {
                notifyScanStart(2);
            }
            File[] packages = new File(storage, "Android/data").listFiles();
            if (packages != null) {
                PackageManager pm = getContext().getPackageManager();
                for (File dir : packages) {
                    if (mIsCanceled) {
                        break;
                    }
                    if (!dir.isDirectory()) {
                        continue;
                    }
                    String pkg = dir.getName();
                    if (mScanListener != null) {
                        mScanListener.onScan((mFlags & 1) != 0 ? 1 : 2, dir.getAbsolutePath());
                    }
                    String appName = getAppName(pm, pkg);
                    if (appName != null && (mFlags & 1) != 0) {
                        report(1, new File(dir, "cache"), pkg, appName);
                    } else if (appName == null && (mFlags & 2) != 0) {
                        report(2, dir, pkg, pkg);
                    }
                }
            }
            if ((mFlags & 1) != 0) {
                notifyScanFinished(1);
            }
            if ((mFlags & 2) != 0) {
                // the leftover folders that the rule database names for packages not installed
                for (RuleEntity rule : RuleManagerV2.getResidualRules()) {
                    File dir = new File(storage, String.valueOf(rule.getRegStr()));
                    if (!mIsCanceled && rule.getDirMatchMode() == RuleEntity.PATH_MATCH_MODE_STR && dir.isDirectory()) {
                        report(2, dir, rule.getPackageName(), rule.getPackageName());
                    }
                }
                notifyScanFinished(2);
            }
        }
        if ((mFlags & 8) != 0) {
            notifyScanStart(8);
            for (String line : readAdDirs()) {
                if (mIsCanceled) {
                    break;
                }
                String[] parts = line.split("\t");
                File dir = new File(storage, parts[0]);
                if (mScanListener != null) {
                    mScanListener.onScan(8, dir.getAbsolutePath());
                }
                report(8, dir, "", parts.length > 1 ? parts[1] : dir.getName());
            }
            notifyScanFinished(8);
        }
    }

    private void report(int type, File dir, String pkg, String name) {
        long size = sizeOf(dir);
        if (size <= 0 || mIsCanceled || mScanListener == null) {
            return;
        }
        BaseAppUselessModel model = new BaseAppUselessModel();
        model.setScanType(type);
        model.setPath(dir.getAbsolutePath());
        model.addFiles(dir.getAbsolutePath());
        model.setPackageName(pkg);
        model.setName(name);
        model.setAppName(name);
        model.setSize(size);
        model.setIsAdviseDel(true);
        model.setIsSupportWhiteList(true);
        mScanListener.onTargetScan(type, model.getPath(), model);
    }

    /**
     * The bundled ad-folder list: one folder per line, relative to the storage root, then a tab
     * and the name to show.
     */
    private List<String> readAdDirs() {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getContext().getAssets().open(AD_DIR_LIST), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException ignored) {
        }
        return lines;
    }

    private static String getAppName(PackageManager pm, String pkg) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
