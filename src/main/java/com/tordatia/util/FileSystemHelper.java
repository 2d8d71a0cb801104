/*
 * Static Java helpers next to a block of native declarations. The Java methods forward a crash
 * notice to JunkUtils, return the CleanConfig version code, delete paths outside primary external
 * storage through MediaStoreCleaner, defer to SuExecHelper when root is available, create the
 * minidump directory and decode UTF-8 bytes. The external storage root is read once when the class
 * loads and is compared as a plain string prefix.
 */
package com.tordatia.util;

import android.os.Build;
import android.os.Environment;

import com.tordatia.junk.util.CleanConfig;
import com.tordatia.junk.util.JunkUtils;
import com.tordatia.junk.util.MediaStoreCleaner;
import com.tordatia.junk.util.SuExecHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * This class contains helper methods to simplify and speed up Java-native communication
 * related to file system.
 */
public class FileSystemHelper {

    /**
     * Receives a name, size and mtime; it is the type of the sizeListener parameter of one native
     * b overload.
     */
    public static interface ItemSizeCallback {
        void onItem(String name, long size, long mtime);
    }

    private static String externalRoot;
    static {
        // Captured once at class load, so deleteDocument compares against this value for the life
        // of the process.
        externalRoot = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
    }

    public static void handleCrash() {
        JunkUtils.nativeCrashedHandler();

    }

    public static int getStatus() {
        // The value is CleanConfig's version code, passed through unchanged.
        return CleanConfig.getVersionCode();
    }

    public static void logKeyValue(String key, String value) {
    }

    public static void logPair(String key, String value) {
    }

    public static boolean deleteDocument(String path) {
        // Only paths outside the primary external storage on API 19+ are handled here
        if (Build.VERSION.SDK_INT < 19 || path.startsWith(externalRoot)) {
            return false;
        }

        // An IOException from building or running the MediaStoreCleaner is printed and reported as
        // false.
        try {
            MediaStoreCleaner cleaner = new MediaStoreCleaner(JunkUtils.getContext().getContentResolver(), new File(path));
            return cleaner.delete();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Without root this returns false and calls nothing else; with root the answer is
     * SuExecHelper's deleteFilesLeftFolder result for this path.
     */
    public static boolean isPathAllowed(final String path) {
        if (!SuExecHelper.getInstance().hasRoot()) {
            return false;
        }
        return SuExecHelper.getInstance().deleteFilesLeftFolder(path);
    }

    public static String getMiniDumpPath() {
        String cachePath = JunkUtils.getMiniDumpPath();
        File cacheFile = new File(cachePath);
        // File.mkdir creates only the last path component, so a missing parent leaves the
        // directory absent and the method returns null.
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }

        // Checked again because mkdir can fail; a directory that already exists is returned
        // without being created.
        if (cacheFile.exists()) {
            return cacheFile.getPath();
        } else {
            return null;
        }
    }

    public static String decodeUtf8(byte[] utf8Data) {
        // Every Java platform must support UTF-8, so the null branch is not expected in practice;
        // a null array throws NullPointerException instead.
        try {
            String retval = new String(utf8Data, "UTF-8");
            return retval;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static native void a(String rootPath, int depth, IProgressCtrl progress_ctrl, long[] totalSize, List<String> outPaths);

    public static native void b(String rootPath, int depth, IProgressCtrl progress_ctrl, long[] totalSize, List<String> outPaths, ScanCallback scanCallback);

    public static native void b(String rootPath, int depth, IProgressCtrl progress, long[] totalSize, List<String> outPaths, ScanCallback scanCallback, ProgressListener progressListener, boolean logLeafFile, int maxFiles, long minSize, ItemSizeCallback sizeListener);

    public static native void b(String rootPath, IProgressCtrl progress_ctrl, long[] totalSize, ScanCallback scanCallback, ProgressListener doneCallback, boolean logLeafFile, List<String> outPaths);

    public static native void b(String rootPath, int depth, IProgressCtrl progress_ctrl, long[] totalSize, List<String> outPaths, ScanCallback scanCallback, boolean logLeafFile, List<String> extensionFilter);

    public static native void b(String filePath,
                                IProgressCtrl progressCtr,
                                int mode,
                                int maxFileSize,
                                int maxFileCount,
                                List<String> out_file_path,
                                List<PathEntry> out_dir_path,
                                int startindex,
                                IPathScanCallback callback,
                                long[] sizestatarray
    );

    public static native boolean a(String rootPath,
                                   int maxFileSize,
                                   IProgressCtrl progressCtr,
                                   List<String> out_path,
                                   List<String> typePaths
    );

    public static native boolean a(String path);

    public static native void b(int[] idarray, List<String> filepatharray);

    public static native boolean b(String path, int size);

    public static native void c(int[] idarray, List<String> filepatharray,
                                final int defaultType, final int leftSize, List<String> apkpaths, List<String> logpaths, List<String> tmppaths, List<String> otherpaths, ScanCallback callback,
                                boolean checksmall, String mustpath, LabelProvider stateArray, List<String> bigpaths, boolean keepcopy, boolean removesubpaths);

    public static native boolean c(List<String> src_path, int maxFileSize, boolean unkown, boolean regex_cnt_time, int fileCount, boolean bcopy, IProgressCtrl progressCtr, long[] movesize, long[] posArray, List<String> in_src_file, List<String> in_dst_file, ProgressListener progressListener, boolean waitfinish, boolean unkownuse);

    public static native void d(final boolean flag);

    public static native long b(String path);

    public static native void e(List<String> in_path_array, long[] result_if_modificated);

    public static native boolean n(LabelProvider stateArray);

    public static native void q();

    public static native NativeFileHandle a(String path, INameFilter nameFilter, long[] sizeList);

    public static native void q(long[] buffer);

    public static native long e(String path);

    public static native void b(long handle);

    public static native void z();

    public static native void z(String path);
}
