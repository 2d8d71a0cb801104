/*
 * Opens the system file browser at the folder that holds a junk item. getTargetPath picks one path
 * for a model, and openFileLocation turns that path into a directory and passes it to IntentUtil.
 * If opening fails, it shows a toast instead. Neither method throws to its caller.
 */
package cleaner.scan;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import app.util.IntentUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public abstract class JunkFileLocator {
    /**
     * Returns null for a null model, an empty file list or an empty first entry. Scan type 131072
     * uses the model's file list; every other type uses its path.
     */
    private static String getTargetPath(BaseAppUselessModel baseAppUselessModel) {
        String str;
        if (baseAppUselessModel == null) {
            return null;
        }
        if (baseAppUselessModel.getScanType() != 131072) {

            return baseAppUselessModel.getPath();
        }
        List<String> fileList = baseAppUselessModel.getFileList();
        if (fileList == null || fileList.isEmpty()) {
            return null;
        }
        String str2 = fileList.get(0);
        if (TextUtils.isEmpty(str2)) {
            return null;
        }
        if (fileList.size() == 1) {
            return str2;
        }
        // With several files, the search starts at the first file's folder; a path that is not an
        // existing file is used as the folder itself.
        File file = new File(str2);
        if (file.isFile()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return str2;
        }
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Walk up to a directory that contains all listed files, stopping at the external storage root
        while (true) {
            str = null;
            // The climb stops at the external storage root, which is then returned; if it runs out
            // of parents first, the first listed path is returned instead.
            if (file == null || absolutePath.equalsIgnoreCase(file.getAbsolutePath())) {
                break;
            }
            boolean z = true;
            // Example: for a/b/x.log and a/c/y.log the search starts at a/b, fails on y.log, moves
            // to a, where both match, and returns a. Empty entries are skipped.
            for (int i = 1; i < fileList.size(); i++) {
                String str3 = fileList.get(i);
                if (!TextUtils.isEmpty(str3) && !str3.equals(file.getAbsolutePath())
                        && !str3.startsWith(file.getAbsolutePath() + File.separator)) {
                    file = file.getParentFile();
                    z = false;
                    break;
                }
            }
            if (z) {
                break;
            }
        }
        if (file != null) {

            str = file.getAbsolutePath();

        }
        return str == null ? str2 : str;
    }

    /**
     * Does nothing for a null activity or an empty path.
     */
    public static void openFileLocation(Activity activity, BaseAppUselessModel baseAppUselessModel) {
        if (activity == null) {
            return;
        }
        try {

            String targetPath = getTargetPath(baseAppUselessModel);

            if (TextUtils.isEmpty(targetPath)) {
                return;
            }
            File file = new File(targetPath);

            if (file.isFile()) {
                file = file.getParentFile();
            }

            IntentUtil.openDirectory(activity, file.getAbsolutePath());


        } catch (FileNotFoundException e) {
            Toast.makeText(activity, 2131821008, 0).show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(activity, 2131821493, 0).show();
            e.printStackTrace();
        }
    }
}
