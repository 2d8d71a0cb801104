/*
 * Reads and writes small text files in the app's private files directory, reads bundled assets as
 * text, deletes directory trees and finds the deepest directory shared by a list of paths. The
 * static helpers delegate stream handling to the shared INSTANCE's readStream and readText. Most
 * failures are logged or swallowed and reported as null or an empty string; readText is the
 * exception and lets IOException reach its caller.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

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

import app.util.IoUtils;
import kotlin.text.StringsKt;

public final class FileUtils2 {
    public static final FileUtils2 INSTANCE = new FileUtils2();

    private FileUtils2() {
    }

    private final void deleteFile(File path) {
        if (path != null && path.exists()) {
            path.delete();
        }
    }

    /**
     * Deletes depth-first: children go before their directory because File.delete fails on a
     * directory that still holds entries. If listFiles returns null, deletion of the directory
     * itself is still attempted, and no delete result is checked.
     */
    public final void deleteRecursively(File path) {
        if (path == null || !path.exists()) return;

        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
            deleteFile(path);
        } else {
            deleteFile(path);
        }
    }

    /**
     * mkdir creates only the last path component, so the parent must already exist; its result is
     * not checked.
     */
    public static final void ensureDir(String path) {
        File file = new File(path);

        if (!file.exists() || !file.isDirectory()) {
            file.mkdir();
        }
    }

    public static final void deleteDir(String path) {
        File file = new File(path);
        INSTANCE.deleteRecursively(file);
    }


    /**
     * Reads filesDir/dir/fileName, e.g. dir "pkg" and fileName "list" give <filesDir>/pkg/list; a
     * missing file raises FileNotFoundException, which is logged and turned into null.
     */
    public static final String readPackageList(String dir, String fileName, Context mContext) {
        FileInputStream inputStream = null;
        try {
            String fileInputPath = mContext.getFilesDir().getPath() + File.separator + dir + File.separator + fileName;
            inputStream = new FileInputStream(fileInputPath);

            return INSTANCE.readStream(inputStream);
        } catch (IOException e) {
            Log.e("FileUtils", "getPackageListFromData fail!");
            return null;
        } finally {
            IoUtils.closeInputStream(inputStream);
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1 at end of stream, then decodes
     * with the platform default charset. Any exception during reading yields null instead of
     * partial content.
     */
    private final String readStream(FileInputStream inputStream) {
        byte[] buf = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        String content = null;
        try {
            while (true) {
                int len = inputStream.read(buf, 0, buf.length);

                if (len <= 0) {
                    break;
                }

                bos.write(buf, 0, len);
            }

            content = bos.toString();
        } catch (Exception e) {
            content = null;
        } finally {
            IoUtils.closeOutputStream(bos);
        }

        return content;
    }

    public static final String readAsset(Context context, String file) {
        AssetManager ins = context.getAssets();
        try {
            InputStream inputStream = ins.open(file);

            // readText closes the reader and with it the asset stream; if opening fails, the
            // caller gets "" after the stack trace.
            return INSTANCE.readText(inputStream, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }


    public static final void writePackageList(String dir, String fileName, String packageList, Context mContext) {
        File fileOutputDir = new File(mContext.getFilesDir().getPath() + File.separator + dir);
        fileOutputDir.mkdir();

        FileOutputStream stream = null;
        BufferedWriter bw = null;
        try {
            stream = new FileOutputStream(new File(fileOutputDir, fileName));
            bw = new BufferedWriter(new OutputStreamWriter(stream));
            bw.write(packageList);
        } catch (IOException e) {
            Log.e("FileUtils", "writePackageListToData fail!");
        } finally {
            // The writer is closed before the raw stream so its buffered characters reach the file
            // first.
            IoUtils.closeQuietly(bw);
            IoUtils.closeOutputStream(stream);
        }
    }

    // Walks up from the first path until a directory is found that is a prefix of every path.
    public static final String commonParentDir(List<String> files) {
        // A single element is returned unchanged; an empty or null list gives "" and a null first
        // element gives null.
        if (files != null && files.size() > 0) {
            if (files.size() == 1) {
                return (String) ((List) files).get(0);
            } else if (((List) files).get(0) == null) return null;

            File file = new File((String) ((List) files).get(0));
            // A first path that is not an existing directory starts from its parent, e.g.
            // "/a/b/c.txt" starts at "/a/b".
            String first = file.isDirectory() ? file.getAbsolutePath() : file.getParent();

            boolean extractDir = false;

            while ((!extractDir)) {
                extractDir = true;

                for (String f : files) {
                    // A path matches when it equals the candidate or contains the candidate plus a
                    // trailing separator; a null path never matches, forcing the climb past the
                    // root to a null result. Trace: ["/a/b/c.txt", "/a/d"] fails at "/a/b", then
                    // "/a" matches both because each contains "/a/".
                    if (f == null || first == null || !(f.equals(first) || StringsKt.contains(f,
                            first.endsWith(File.separator) ? first : first + File.separator, false))) {
                        extractDir = false;
                    }
                }

                if (!extractDir) {
                    first = new File(first).getParent();
                    if (first == null) {
                        extractDir = true;
                    }
                }
            }

            return first;
        }

        return "";
    }

    /**
     * Reads in 512-char chunks until end of stream; closing the reader in finally also closes
     * input.
     */
    public final String readText(InputStream input, String encoding) throws IOException {
        StringBuilder builder = new StringBuilder();
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(input, encoding);
            char[] cache = new char[512];

            while (true) {
                int count = reader.read(cache);
                if (count <= 0) {
                    break;
                }

                builder.append(cache, 0, count);
            }

            return builder.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }
}
