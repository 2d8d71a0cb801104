/*
 * Deletes paths recursively, creates single directories, finds the deepest directory that holds a
 * list of paths, and reads or writes text files. The text files live under the app's private files
 * directory, and other text comes from assets or any stream. Static entry points reach private
 * instance helpers through the shared INSTANCE, and every stream is closed through IoUtils in
 * finally blocks. Most failures are logged or swallowed and turned into null, an empty string or
 * no action instead of being thrown.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

public final class FileUtils2 {
    /**
     * Single shared instance; the static methods call the instance helpers through it.
     */
    public static final FileUtils2 INSTANCE = new FileUtils2();

    private FileUtils2() {
    }

    /**
     * A path that does not exist is left alone; a directory is removed together with everything
     * under it.
     */
    public static final void deletePath(String path) {
        File file = new File(path);
        INSTANCE.deleteRecursively(file);
    }

    private final void deleteFile(File file) {
        if (file != null) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Depth-first: children go before their directory, because File.delete cannot remove a
     * non-empty directory. A null listing (unreadable directory) skips the children but still
     * tries the directory, and every delete result is ignored.
     */
    public final void deleteRecursively(File file) {
        if (file != null) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        for (File file2 : listFiles) {
                            deleteRecursively(file2);
                        }
                    }
                    deleteFile(file);
                    return;
                }
                deleteFile(file);
            }
        }
    }

    /**
     * Uses mkdir, not mkdirs, so only the last level is created and its parent must already exist;
     * the outcome is not reported.
     */
    public static final void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        } else if (!file.isDirectory()) {
            file.mkdir();
        }
    }

    /**
     * Empty or null list gives "", a single entry or a null first entry is returned as is.
     * Example: first path "/a/b/c.txt" is a file, so the walk starts at "/a/b"; "/a/d/e" is not
     * under it, so it climbs to "/a", which holds both and is returned.
     */
    public static final String commonParentPath(List list) {
        String absolutePath;
        if (list != null && list.size() > 0) {
            if (list.size() == 1 || list.get(0) == null) {
                return (String) list.get(0);
            }
            File file = new File((String) list.get(0));
            if (file.isDirectory()) {
                absolutePath = file.getAbsolutePath();
            } else {
                absolutePath = file.getParent();
            }
            // Walk up from the first path until every path starts with it
            boolean done = false;
            while (!done) {
                done = true;
                for (Object item : list) {
                    String path = (String) item;
                    // A null entry can never match, so the walk climbs past the root and the
                    // result is null.
                    if (path == null || absolutePath == null || !isUnder(path, absolutePath)) {
                        done = false;
                    }
                }
                if (!done) {
                    // getParent returns null above the root, which ends the loop with a null
                    // result.
                    absolutePath = absolutePath == null ? null : new File(absolutePath).getParent();
                    if (absolutePath == null) {
                        done = true;
                    }
                }
            }
        } else {
            absolutePath = "";
        }
        return absolutePath;
    }

    /**
     * Appending the separator keeps "/a/bc" from counting as under "/a/b"; the match is
     * case-sensitive because ignoreCase is false.
     */
    private static boolean isUnder(String path, String dir) {
        if (path.equals(dir)) {
            return true;
        }
        String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
        return StringsKt.startsWith(path, prefix, false);
    }

    /**
     * Reads filesDir/dir/fileName whole; a file that cannot be opened is logged and yields null.
     * The finally close copes with a stream that was never opened.
     */
    public static final String readPackageList(String dir, String fileName, Context context) {
        Intrinsics.checkNotNullParameter(dir, "dir");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(context, "mContext");
        String filesDir = context.getFilesDir().getPath();
        String separator = File.separator;
        String path = filesDir + separator + dir + separator + fileName;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            return INSTANCE.readStreamToString(fileInputStream);
        } catch (IOException unused) {
            Log.e("FileUtils", "getPackageListFromData fail!");
            return null;
        } finally {
            IoUtils.closeInputStream(fileInputStream);
        }
    }

    /**
     * Creates only the one dir level, then truncates and rewrites the file. The writer is closed
     * before the raw stream so its buffer is flushed first; write failures are only logged.
     */
    public static final void writePackageList(String dir, String fileName, String content, Context context) {
        Intrinsics.checkNotNullParameter(dir, "dir");
        Intrinsics.checkNotNullParameter(context, "mContext");
        File file = new File(context.getFilesDir().getPath() + File.separator + dir);
        file.mkdir();
        FileOutputStream fileOutputStream = null;
        BufferedWriter bufferedWriter = null;
        try {
            fileOutputStream = new FileOutputStream(new File(file, fileName));
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            bufferedWriter.write(content);
        } catch (IOException unused) {
            Log.e("FileUtils", "writePackageListToData fail!");
        } finally {
            IoUtils.closeQuietly(bufferedWriter);
            IoUtils.closeOutputStream(fileOutputStream);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and decodes with the platform default
     * charset; any exception yields null.
     */
    private final String readStreamToString(FileInputStream fileInputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int read = fileInputStream.read(buffer, 0, 1024);
                if (read > 0) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    return byteArrayOutputStream.toString();
                }
            }
        } catch (Exception unused) {
            return null;
        } finally {
            IoUtils.closeOutputStream(byteArrayOutputStream);
        }
    }

    /**
     * Decodes 512 chars at a time with the named charset. On failure the reader is closed (closing
     * the wrapped stream too) and the error rethrown; on success it is closed before returning.
     */
    public final String readText(InputStream inputStream, String charsetName) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, charsetName);
            char[] buffer = new char[512];
            while (true) {
                int read = inputStreamReader.read(buffer);
                if (read <= 0) {
                    break;
                }
                sb.append(buffer, 0, read);
            }
        } catch (Throwable th) {
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
            throw th;
        }
        inputStreamReader.close();
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "builder.toString()");
        return sb2;
    }

    /**
     * Decodes the asset as UTF-8 and returns "" when it cannot be opened or read. A null assetName
     * throws from checkNotNull instead, since only IOException is caught.
     */
    public static final String readAssetText(Context context, String assetName) {
        Intrinsics.checkNotNullParameter(context, "context");
        AssetManager assets = context.getAssets();
        try {
            FileUtils2 fileUtils2 = INSTANCE;
            Intrinsics.checkNotNull(assetName);
            InputStream open = assets.open(assetName);
            Intrinsics.checkNotNullExpressionValue(open, "assetManager.open(strName!!)");
            return fileUtils2.readText(open, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
