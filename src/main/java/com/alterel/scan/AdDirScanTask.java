package com.alterel.scan;

import android.content.Context;
import android.os.Environment;

import com.alterel.cache2.ScanEventListener;
import com.alterel.env.EnvironmentInitializer;
import com.drarivik.cleaner.bean.AdDirItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Ad-folder scan of the clean service over the folders of the given list, or of the bundled
 * ad-folder list (assets ad_dirs.txt: folder under the storage root, a tab, the name) when none
 * is given. Events: 4 start (count), 1 the folder in hand, 6 an ad folder found (AdDirItem),
 * 11 done.
 */
public class AdDirScanTask {
    private static final String AD_DIR_LIST = "ad_dirs.txt";

    private final List<String> mDirs;
    private int mScanFlags;
    private ScanEventListener mCallback;

    public AdDirScanTask(List<String> dirs) {
        mDirs = dirs;
    }

    public void setScanFlags(int flags) {
        mScanFlags = flags;
    }

    public void setCallback(ScanEventListener callback) {
        mCallback = callback;
    }

    public void scan(ScanTaskController ctrl) {
        List<String> lines = mDirs != null ? mDirs : readAdDirs();
        notify(4, 0, lines.size(), null);
        File storage = Environment.getExternalStorageDirectory();
        for (String line : lines) {
            if (ctrl.isStop()) {
                break;
            }
            String[] parts = line.split("\t");
            File dir = new File(storage, parts[0]);
            String name = parts.length > 1 ? parts[1] : dir.getName();
            notify(1, 0, 0, name);
            if (dir.exists()) {
                notify(6, 0, 0, new AdDirItem(name, dir.getAbsolutePath()));
            }
        }
        notify(11, 0, 0, null);
    }

    private static List<String> readAdDirs() {
        List<String> lines = new ArrayList<>();
        Context context = EnvironmentInitializer.getInstance().getContext();
        if (context == null) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(AD_DIR_LIST), "UTF-8"))) {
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

    private void notify(int event, int step, int flags, Object data) {
        if (mCallback != null) {
            mCallback.onScanEvent(event, step, flags, data);
        }
    }
}
