/*
 * Closes streams and cursors while swallowing close errors, and treats null as nothing to close.
 */
package com.miui.optimizecenter.util;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
    public static void closeQuietly(InputStream is) {
        closeQuietly((Closeable) is);
    }

    public static void closeQuietly(OutputStream os) {
        closeQuietly((Closeable) os);
    }

    public static void closeQuietly(Cursor c) {
        // Cursor implements Closeable on newer API levels, which makes the first branch the usual
        // path. Otherwise close is called directly and any exception is ignored.
        if (c instanceof Closeable) {
            closeQuietly((Closeable) c);
        } else if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                // Only IOException is swallowed; runtime exceptions from close still propagate.
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
