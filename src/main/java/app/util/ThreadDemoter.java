/*
 * Lowers to THREAD_PRIORITY_LOWEST each thread of this process whose name starts with a listed
 * prefix. Each entry of /proc/self/task is a thread id whose comm file gives the thread name; the
 * calling thread is skipped, and the number demoted is logged when above zero.
 */
package app.util;

import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public abstract class ThreadDemoter {
    /**
     * The kernel cuts names in comm to 15 characters, so prefixes are compared against that
     * shortened form.
     */
    private static final String[] BG_THREAD_PREFIXES = {"Measurement Wor", "firebase-instal", "Crashlytics Exc", "uil-pool-"};

    public static void demoteBackgroundThreads() {
        File[] listFiles = new File("/proc/self/task").listFiles();
        if (listFiles != null) {
            int index = 0;
            int demotedCount = 0;
            while (index < listFiles.length) {
                try {
                    // Entries whose names are not numbers are skipped through the
                    // NumberFormatException handler.
                    int tid = Integer.parseInt(listFiles[index].getName());
                    if (tid != Process.myTid()) {
                        String readThreadName = readThreadName(listFiles[index]);
                        if (!(readThreadName == null || !isBackgroundThread(readThreadName))) {
                            try {
                                // Failures, such as a thread that has already exited, are ignored.
                                Process.setThreadPriority(tid, Process.THREAD_PRIORITY_LOWEST);
                                demotedCount++;
                            } catch (Throwable unused) {
                            }
                        }
                    }
                } catch (NumberFormatException unused2) {
                }
                index++;
            }
            if (demotedCount > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("demoted ");
                sb.append(demotedCount);
                sb.append(" bg threads to LOWEST");
                Log.i("BgThreadDemoter", sb.toString());
            }
        }
    }

    private static String readThreadName(File file) {
        File commFile = new File(file, "comm");
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(commFile))) {
            String readLine = bufferedReader.readLine();
            // Any read failure, or an empty file, gives null, which the caller treats as no match.
            return readLine != null ? readLine.trim() : null;
        } catch (Throwable unused) {
            return null;
        }
    }

    private static boolean isBackgroundThread(String threadName) {
        for (String prefix : BG_THREAD_PREFIXES) {
            if (threadName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
