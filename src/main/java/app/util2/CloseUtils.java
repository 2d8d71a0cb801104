/*
 * Closes cursors and streams while discarding the exceptions that closing can throw, so callers
 * can use them in finally blocks. Each method accepts null and then does nothing.
 */
package app.util2;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CloseUtils {
    public static final CloseUtils INSTANCE = new CloseUtils();

    private CloseUtils() {
    }

    /**
     * A cursor that is Closeable goes through closeQuietly; otherwise close is called directly and
     * any Exception, not only IOException, is swallowed.
     */
    public static final void closeCursor(Cursor cursor) {
        if (cursor instanceof Closeable) {
            closeQuietly((Closeable) cursor);
        } else {
            try {
                if (cursor!=null) {
                    cursor.close();
                }
            } catch (Exception unused) {
            }
        }
    }

    public static final void closeQuietly(Closeable closeable) {
        if (closeable!=null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }

    public static final void closeInputStream(InputStream inputStream) {
        closeQuietly(inputStream);
    }

    public static final void closeOutputStream(OutputStream output) {
        closeQuietly(output);
    }
}
