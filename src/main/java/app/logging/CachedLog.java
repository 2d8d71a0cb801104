package app.logging;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the app's log lines in a file of its own, beside Logcat, so they outlive the Logcat buffer.
 */
public final class CachedLog {
    private CachedLog() {
    }

    public static Writer create(Context context) {
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        return new Writer(new File(dir, "alterel.log"));
    }

    public static final class Writer {
        private final File file;
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

        Writer(File file) {
            this.file = file;
        }

        public void debug(String tag, String message) {
            write("D", tag, message);
        }

        public void info(String tag, String message) {
            write("I", tag, message);
        }

        private synchronized void write(String level, String tag, String message) {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(timeFormat.format(new Date()) + " " + level + "/" + tag + ": " + message + "\n");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
