/*
 * Reads text from app assets, local files and arbitrary streams into Strings, and closes resources
 * quietly. Asset reads resolve a Context (the shared one by default), open the named asset and
 * decode it as UTF-8 through readStringFromStream.
 */
package com.galrator.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.galrator.common.GalraTorContext;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class FileUtils {
    public static String readStringFromAsset(String name) {
        return readStringFromAsset(GalraTorContext.getContext(), name);
    }

    public static String readStringFromAsset(Context context, String name) {
        // A null context yields an empty string, while an asset that cannot be opened or read
        // yields null, so callers must handle both.
        if (null == context) {
            return "";
        }
        AssetManager am = context.getAssets();
        try {
            return FileUtils.readStringFromStream(am.open(name), "utf-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) { /* no-op */ }
        }
    }

   /**
    * Any failure, including a missing file, is swallowed and the result is whatever was read
    * before it, so a missing path returns an empty string.
    */
   public static String readFile(String path) {
       FileInputStream in = null;
       StringBuilder builder = new StringBuilder();

       try {
           in = new FileInputStream(path);
           Reader reader = new InputStreamReader(in);
           char[] buffer = new char[1024];
           int readLen;

           while ((readLen = reader.read(buffer)) != -1) {
               // The content is decoded with the platform charset by a reader, so characters are
               // not split across chunks, and whitespace is trimmed only at the ends of the file.
               builder.append(buffer, 0, readLen);
           }

       } catch (Exception e) {
       } finally {
           closeQuietly(in);
       }

       return builder.toString().trim();
   }
    /**
     * Closing the reader also closes the given stream, so the caller's stream cannot be reused
     * afterwards.
     */
    public static String readStringFromStream(InputStream is, String charset)
            throws IOException {
        Reader reader = null;
        try {
            reader = new InputStreamReader(is, charset);
            StringBuilder builder = new StringBuilder();
            char[] cbuf = new char[512];
            int real;
            // read returns -1 at end of input, which the > 0 test also stops on.
            while ((real = reader.read(cbuf)) > 0) {
                builder.append(cbuf, 0, real);
            }
            return builder.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }
}
