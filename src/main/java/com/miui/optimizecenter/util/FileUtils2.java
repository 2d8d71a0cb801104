/*
 * Provides file and stream helpers: reading text from app assets, streams and files under the
 * app's private files directory, writing text there, creating and recursively deleting files and
 * directories, and finding the deepest directory shared by a list of paths. readAssetText hands
 * the opened asset to readStream. readFileFromDataDir and writeFileToDataDir both build their
 * paths as files dir, then dir, then name. The public read and write helpers log or print failures
 * and return null instead of throwing; readStream is the one that lets IOException reach its
 * caller.
 */
package com.miui.optimizecenter.util;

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

public class FileUtils2 {
    /**
     * Returns null if the asset cannot be opened or decoded. The asset stream is closed inside
     * readStream, through its reader.
     */
    public static String readAssetText(Context context, String assetName) {
        AssetManager am = context.getAssets();
        String txt = null;
        try {
            InputStream inputStream = am.open(assetName);
            txt = readStream(inputStream, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return txt;
    }

    /**
     * The boolean from delete is ignored, so a failed delete goes unnoticed.
     */
    private static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * mkdir creates only the last path component, so nothing is created when a parent directory is
     * missing, and the result is not reported.
     */
    public static void makeDirectory(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdir();
        }
    }

    /**
     * Reads stream to string
     */
    public static String readStream(InputStream is, String encoding) throws IOException {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is, encoding);
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[512];
            int size;
            // read returns -1 at end of stream, which ends the loop.
            while ((size = reader.read(buffer)) > 0) {
                builder.append(buffer, 0, size);
            }
            return builder.toString();
        } finally {
            // Closing the reader also closes the caller's stream, even when decoding throws.
            if (null != reader) {
                reader.close();
            }
        }
    }

    /**
     * Children are deleted before their directory because File.delete removes only empty
     * directories; for a/b/c.txt the order is c.txt, b, a. If listFiles returns null, the
     * directory delete is still attempted.
     */
    public static void deleteRecursively(File file) {
        if (!(file != null && file.exists())) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File childFile : files) {
                    deleteRecursively(childFile);
                }
            }
            deleteFile(file);
        } else {
            deleteFile(file);
        }
    }

    public static void deleteRecursively(String filePath) {
        deleteRecursively(new File(filePath));
    }

    public static String readFileFromDataDir(String dir, String name, Context context)
    {
        FileInputStream fis = null;
        String ret = null;
        // For dir "x" and name "y.json" this resolves to <filesDir>/x/y.json. A missing file
        // raises FileNotFoundException, which is an IOException, so the method returns null.
        String path = context.getFilesDir().getPath() + File.separator + dir + File.separator + name;
        try {
            fis = new FileInputStream(path);
            ret = readStreamToString(fis);
        } catch (IOException e) {
            Log.e("FileUtils", "getPackageListFromData fail!");
        } finally {
            miuix.core.util.g.a(fis);
        }
        return ret;
    }

    /**
     * Buffers every byte in memory in 1024-byte chunks and then decodes with the platform default
     * charset. Any exception yields null. The input stream is left open for the caller.
     */
    private static String readStreamToString(FileInputStream fis) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int length;
        try {
            while (true) {
                length = fis.read(buf, 0, buf.length);
                if (length <= 0) {
                    break;
                }
                bos.write(buf, 0, length);
            }
            return bos.toString();
        } catch (Exception e) {
            return null;
        } finally {
            miuix.core.util.g.a(bos);
        }
    }

    public static void writeFileToDataDir(String dir, String fileName, String content, Context context)
    {
        File dir1 = new File(context.getFilesDir().getPath() + File.separator + dir);
        BufferedWriter fw = null;
        FileOutputStream fos = null;
        // Only this one level is created; the files dir itself already exists. FileOutputStream
        // replaces any existing file, and the writer uses the default charset.
        dir1.mkdir();
        try {
            fos = new FileOutputStream(new File(dir1, fileName));
            fw = new BufferedWriter(new OutputStreamWriter(fos));
            fw.write(content);
        } catch (IOException e) {
            Log.e("FileUtils", "writePackageListToData fail!");
        } finally {
            miuix.core.util.g.a(fw);
            miuix.core.util.g.a(fos);
        }
    }

    /**
     * Returns "" for a null or empty list, the single element for a one-item list, and null if the
     * first element is null.
     */
    public static String getCommonParentPath(List<String> paths){
        String commonPrefix = "";
        if(paths != null && paths.size() > 0){
            if (paths.size() == 1){
                return paths.get(0);
            }
            if(paths.get(0) == null){
                return paths.get(0);
            }
            File prefix = new File(paths.get(0));
            // isDirectory checks the file system, so the same strings can give a different start
            // depending on whether the first path exists as a directory.
            commonPrefix = prefix.isDirectory() ? prefix.getAbsolutePath() : prefix.getParent();
            boolean end = false;
            // Example: for "/a/b/c.txt" and "/a/d/e.txt" (not directories) the candidate starts at
            // "/a/b". "/a/d/e.txt" lacks "/a/b/", so the candidate moves up to "/a", and both
            // contain "/a/", which gives "/a".
            while(!end){
                boolean isAll = true;
                for(String p : paths){
                    // This is a substring test, not a prefix test. A path containing the candidate,
                    // followed by a separator, anywhere in it counts as a match.
                    if(!p.equals(commonPrefix) && !p.contains(commonPrefix.endsWith(File.separator) ? commonPrefix : commonPrefix + File.separator)){
                        isAll = false;
                    }
                }
                if(isAll){
                    end = true;
                }else{
                    prefix = new File(commonPrefix);
                    // getParent returns null once a relative path has no parent left. For example,
                    // "a/x" and "b/y" try "a" and then end with null. Absolute paths stop at "/",
                    // which every absolute path contains.
                    commonPrefix = prefix.getParent();
                    if(commonPrefix == null){
                        end = true;
                        commonPrefix = null;
                    }
                }
            }
        }
        return commonPrefix;
    }

}
