package app.util;

import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Lowers the priority of this process's threads whose names match known library worker prefixes.
 */
public abstract class ThreadDemoter {
    /**
     * Prefixes are at most 15 characters because the kernel truncates thread names to that length.
     */
    private static final String[] BG_THREAD_PREFIXES = {"Measurement Wor", "firebase-instal", "Crashlytics Exc", "uil-pool-"};

    public static void demoteBackgroundThreads() {
        // Each entry here is named by a thread id of this process.
        File[] listFiles = new File("/proc/self/task").listFiles();
        if (listFiles != null) {
            int i = 0;
            int i2 = 0;
            while (i < listFiles.length) {
                try {
                    int parseInt = Integer.parseInt(listFiles[i].getName());
                    // The calling thread is never demoted.
                    if (parseInt != Process.myTid()) {
                        String readThreadName = readThreadName(listFiles[i]);
                        if (!(readThreadName == null || !isBackgroundThread(readThreadName))) {
                            try {
                                // 19 is THREAD_PRIORITY_LOWEST. Failures, such as a thread that
                                // has already exited, are ignored.
                                Process.setThreadPriority(parseInt, 19);
                                i2++;
                            } catch (Throwable unused) {
                            }
                        }
                    }
                } catch (NumberFormatException unused2) {
                }
                i++;
            }
            if (i2 > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("demoted ");
                sb.append(i2);
                sb.append(" bg threads to LOWEST");
                Log.i("BgThreadDemoter", sb.toString());
            }
        }
    }

    /**
     * Returns the first line of comm, trimmed, or null when it cannot be read.
     */
    private static String readThreadName(File file) {
        File file2 = new File(file, "comm");
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file2))) {
            String readLine = bufferedReader.readLine();
            return readLine != null ? readLine.trim() : null;
        } catch (Throwable unused) {
            return null;
        }
    }

    private static boolean isBackgroundThread(String str) {
        for (String startsWith : BG_THREAD_PREFIXES) {
            if (str.startsWith(startsWith)) {
                return true;
            }
        }
        return false;
    }
}
