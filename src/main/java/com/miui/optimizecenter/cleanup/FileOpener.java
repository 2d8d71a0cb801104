/*
 * Opens the file explorer at the folder that holds a cleanup item. For most items the path is the
 * item's own path. For scan type 131072 it is the deepest folder that contains every file in the
 * item's list, found by walking up from the first file but never above external storage. When the
 * resolved path is an existing file, its parent folder is opened. A FileNotFoundException shows
 * the file_not_found toast, and any other exception shows open_file_error.
 */
package com.miui.optimizecenter.cleanup;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.miui.alterel.R;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.util.IntentUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class FileOpener {
    public static void openFile(Activity activity, CleanModel model) {
        if (activity == null) {
            return;
        }

        try {
            String filePath = resolvePath(model);
            if (TextUtils.isEmpty(filePath)) {
                return;
            }

            File targetFile = new File(filePath);
            if (targetFile.isFile()) {
                targetFile = targetFile.getParentFile();
            }

            String path = targetFile.getAbsolutePath();
            IntentUtil.openInFileExplorer(activity, path);

        } catch (FileNotFoundException e) {
            Toast.makeText(activity, R.string.file_not_found, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(activity, R.string.open_file_error, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no model, an empty file list or an empty first entry. openFile
     * then does nothing.
     */
    private static String resolvePath(CleanModel model) {
        if (model == null) {
            return null;
        }

        if (model.getScanType() != 131072) {
            return model.getPath();
        }

        List<String> fileList = model.getFileList();
        if (fileList == null || fileList.isEmpty()) {
            return null;
        }

        String firstPath = fileList.get(0);
        if (TextUtils.isEmpty(firstPath)) {
            return null;
        }

        if (fileList.size() == 1) {
            return firstPath;
        }

        // isFile is false for a path that does not exist, so such a path is kept as the starting
        // candidate unchanged.
        File candidate = new File(firstPath);
        if (candidate.isFile()) {
            candidate = candidate.getParentFile();
        }

        if (candidate == null) {
            return firstPath;
        }

        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // Walk up until a common parent of all files (or the storage root) is found
        while (candidate != null && !rootPath.equalsIgnoreCase(candidate.getAbsolutePath())) {
            boolean needMoveUp = false;

            // Example: with R/a/b/x.jpg and R/a/c/y.jpg under storage root R, the candidate starts
            // at R/a/b. The second path fails the prefix test, so the candidate moves to R/a,
            // which passes, and R/a is returned. Empty entries are skipped.
            for (int i = 1; i < fileList.size(); i++) {
                String otherPath = fileList.get(i);
                if (TextUtils.isEmpty(otherPath)) {
                    continue;
                }
                String candidatePath = candidate.getAbsolutePath();
                // Adding the separator keeps a sibling such as R/a/bc from matching the candidate
                // R/a/b.
                String candidatePrefix = candidatePath.endsWith(File.separator)
                        ? candidatePath : candidatePath + File.separator;
                if (!otherPath.equals(candidatePath) && !otherPath.startsWith(candidatePrefix)) {
                    candidate = candidate.getParentFile();
                    needMoveUp = true;
                    break;
                }
            }

            if (!needMoveUp) {
                break;
            }
        }

        // If the walk goes past the filesystem root, the candidate becomes null and the first
        // file's path is returned instead.
        return candidate != null ? candidate.getAbsolutePath() : firstPath;
    }
}
