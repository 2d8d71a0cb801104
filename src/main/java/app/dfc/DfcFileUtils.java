/*
 * Small helpers for files named by a directory and a file name joined with "/". There is also a
 * JSON key extractor, a log wrapper and an updater for one entry in a list of models. Reads turn a
 * missing file or a read exception into an empty string, while writes let IOException reach the
 * caller. updateDfcItem asks DFCDupFilesManager to parse its data before it reads the totals, then
 * either drops the entry from the list or fills it in and reports a scan statistic.
 */
package app.dfc;

import app.model.BaseModel;
import app.model.DfcFunctionEntry;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.util2.DebugLogger;

import com.miui.dfc.DFCDupFilesManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;

import stat.StatReporter;

public final class DfcFileUtils {

    public static final DfcFileUtils instance = new DfcFileUtils();

    private DfcFileUtils() {
        // Singleton
    }

    // --- 文件操作方法 ---

    public final void writeFileContent(String dir, String fileName, String content) throws IOException {
        Intrinsics.checkNotNullParameter(dir, "dir");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(content, "content");

        // mkdir creates only the last directory level. If a parent is missing, the directory is
        // not made and createNewFile then throws IOException.
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
        File targetFile = new File(dir + "/" + fileName);
        // Deleting the old file first means the new content replaces it entirely rather than
        // merging with it.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        targetFile.createNewFile();
        FilesKt.writeText(targetFile, content, kotlin.text.Charsets.UTF_8);
    }

    public final void deleteFile(String dir, String fileName) {
        Intrinsics.checkNotNullParameter(dir, "dir");
        Intrinsics.checkNotNullParameter(fileName, "fileName");

        if (new File(dir).exists()) {
            File file = new File(dir + "/" + fileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public final String readFileContent(String dir, String fileName) {
        Intrinsics.checkNotNullParameter(dir, "dir");
        Intrinsics.checkNotNullParameter(fileName, "fileName");

        // The directory itself is not checked; a missing directory just makes the file test fail,
        // which returns "".
        File file = new File(dir + "/" + fileName);
        if (!file.exists()) {
            return "";
        }
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String text;
            // closeFinally closes the reader on both paths. On failure it closes first and then
            // rethrows the original throwable. The outer catch turns any Exception into "", but an
            // Error still propagates.
            try {
                text = TextStreamsKt.readText(bufferedReader);
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    CloseableKt.closeFinally(bufferedReader, th);
                    throw th2;
                }
            }
            CloseableKt.closeFinally(bufferedReader, null);
            return text;
        } catch (Exception e) {
            Log.e("DFC_", "getFileContent failed: " + fileName, e);
            return "";
        }
    }

    // --- 文件系统查询方法 ---

    public final boolean fileExists(String dir, String fileName) {
        Intrinsics.checkNotNullParameter(dir, "dir");
        Intrinsics.checkNotNullParameter(fileName, "fileName");

        // Returns true only when both the directory and the file under it exist.
        if (!new File(dir).exists()) {
            return false;
        }
        if (!new File(dir + "/" + fileName).exists()) {
            return false;
        }
        return true;
    }

    // --- JSON / 集合转换工具方法 ---

    public final JSONArray keysToJsonArray(Map<?, ?> map) {
        Intrinsics.checkNotNullParameter(map, "map");

        // Only keys are copied, in the map's iteration order, and values are ignored. For example,
        // a LinkedHashMap {1=a, 3=b} gives [1,3], and an empty map gives [].
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            jsonArray.put(entry.getKey());
        }
        return jsonArray;
    }

    // --- 日志工具方法 ---

    public final void logMessage(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        // The label "str" is the name that appears in the exception if message is null.
        Intrinsics.checkNotNullParameter(message, "str");

        DebugLogger.logInfo(tag, message);
    }

    /**
     * Nothing happens if fs is null or no entry matches. Only the first DfcFunctionEntry with
     * function id 56 is handled, and the method returns right after it, so the iterator is not
     * advanced after a removal.
     */
    public static final void updateDfcItem(String from, ArrayList<BaseModel> data, FragmentActivity fs) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(data, "data");

        if (fs != null) {
            Iterator<BaseModel> it = data.iterator();
            Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
            while (it.hasNext()) {
                BaseModel next = it.next();
                if ((next instanceof DfcFunctionEntry) && ((DfcFunctionEntry) next).getFunctionId() == 56) {
                    DFCDupFilesManager instance = DFCDupFilesManager.Companion.getInstance();
                    instance.parseData();
                    long totalSize = instance.getTotalSize();
                    // A parsed total of zero means there is nothing to show, so the entry is taken
                    // out of the caller's list in place.
                    if (totalSize == 0) {
                        Log.i("DFC_", "updateDfcFunction: size is 0 remove dfc function ...");
                        data.remove(next);
                        return;
                    }
                    DfcFunctionEntry dfcFunctionEntry = (DfcFunctionEntry) next;
                    dfcFunctionEntry.setSize(totalSize);
                    dfcFunctionEntry.setFrom(from);
                    // Reports the source, the total group count and the total size, with the last
                    // argument fixed at 0.
                    StatReporter.getInstance().reportDfcScan(from, instance.getTotalGroupCount(), instance.getTotalSize(), 0L);
                    return;
                }
            }
        }
    }
}
