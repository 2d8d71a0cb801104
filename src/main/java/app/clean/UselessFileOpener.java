/*
 * Opens a directory browser at the location of a scanned junk item. resolveFilePath picks a path
 * from the model. openFileLocation turns that path into a directory, hands it to
 * IntentUtils.openDirectory, and shows failures as toasts.
 */
package app.clean;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import app.util2.IntentUtils;

public abstract class UselessFileOpener {

    private static String resolveFilePath(BaseAppUselessModel uselessModel) {
        if (uselessModel == null) {
            return null;
        }

        // For scan type 131072 the model carries a list of files, and the result is their nearest
        // shared directory; other types use getPath.
        if (uselessModel.getScanType() == 131072) {
            List<String> filePaths = uselessModel.getFileList();
            if (filePaths == null || filePaths.isEmpty()) {
                return null;
            }

            String first = filePaths.get(0);
            if (TextUtils.isEmpty(first)) {
                return null;
            }

            if (filePaths.size() == 1) {
                return first;
            }

            File parentFile = new File(first);

            // isFile checks the file system, so a first path that does not exist is itself taken
            // as the starting directory.
            if (parentFile.isFile()) {
                parentFile = parentFile.getParentFile();
            }

            // 没有父目录
            if (parentFile == null) {
                return first;
            }
            String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

            // 向上查找包含所有文件的公共目录，到外部存储根目录为止
            while (parentFile != null && !externalPath.equalsIgnoreCase(parentFile.getAbsolutePath())) {
                boolean shouldReturn = false;

                for (int i = 1; i < filePaths.size(); i++) {
                    String path = filePaths.get(i);
                    String parentPath = parentFile.getAbsolutePath();
                    if (!TextUtils.isEmpty(path) && !path.equals(parentPath) && !path
                            .startsWith(parentPath.endsWith(File.separator)
                                    ? parentPath : parentPath + File.separator)) {
                        shouldReturn = true;
                        parentFile = parentFile.getParentFile();
                        break;
                    }
                }

                if (!shouldReturn) {
                    break;
                }
            }

            return (parentFile == null) ? first : parentFile.getAbsolutePath();
        }

        return uselessModel.getPath();
    }

    public static void openFileLocation(Activity activity, BaseAppUselessModel uselessModel) {
        if (activity == null) {
            return;
        }

        try {
            String filePath = resolveFilePath(uselessModel);
            if (TextUtils.isEmpty(filePath)) {
                return;
            }

            File file = new File(filePath);
            // A file opens its containing folder; a directory opens itself.
            if (file.isFile()) {
                file = file.getParentFile();
            }
            IntentUtils.openDirectory(activity, file.getAbsolutePath());

        } catch (Exception e) {
            // Every failure shows a toast: a missing file gets its own message, any other
            // exception a general one, including one thrown when the file has no parent.
            if (e instanceof FileNotFoundException) {
                // 文件不存在提示
                Toast.makeText(activity, 2131821008, Toast.LENGTH_SHORT).show();
            } else {
                // 出错提示
                Toast.makeText(activity, 2131821494, Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        }
    }
}
