/*
 * Closes streams, cursors and other Closeables, ignoring null and swallowing any error raised
 * while closing.
 */
package app.util;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    public static final IoUtils INSTANCE = new IoUtils();

    private IoUtils() {

    }

    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Cursors are Closeable on current Android, so the first branch usually runs; otherwise any
     * exception from close is ignored.
     */
    public static final void closeCursor(Cursor cursor) {
        if (cursor instanceof Closeable) {
            closeQuietly((Closeable) cursor);
        } else if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e2) {
            }
        }
    }

    public static final void closeInputStream(InputStream inputStream) {
        closeQuietly(inputStream);
    }

    public static final void closeOutputStream(OutputStream outputStream) {
        closeQuietly(outputStream);
    }
}
