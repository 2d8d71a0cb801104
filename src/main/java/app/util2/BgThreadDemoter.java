/*
 * Lowers the scheduling priority of this process's own threads whose names start with one of four
 * fixed prefixes. demoteBackgroundThreads lists the per-thread directories under /proc/self/task
 * and reads each name through readThreadName. It tests each name with isDemotableThread and sets
 * priority 19 on every match. The calling thread and the thread whose id equals the pid are
 * skipped.
 */
package app.util2;

import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public abstract class BgThreadDemoter {
    /**
     * Compared with startsWith against the trimmed comm name; the kernel keeps at most 15
     * characters of a thread name, so a prefix longer than that could never match.
     */
    private static final String[] DEMOTABLE_THREAD_PREFIXES = {"Measurement Wor", "firebase-instal", "Crashlytics Exc", "uil-pool-"};

    public static void demoteBackgroundThreads() {
        File[] files = new File("/proc/self/task").listFiles();
        int i = 0;
        if (files == null) {
            return;
        }
        int myTid = Process.myTid();
        int myPid = Process.myPid();
        int demoted = 0;
        int length = files.length;
        while (i < length) {
            int tid = 0;
            File task = files[i];
            try {
                // Directory names that are not integers throw NumberFormatException and are
                // skipped. Any other failure is swallowed too, such as a thread exiting before
                // setThreadPriority, so one bad entry never stops the loop.
                tid = Integer.parseInt(task.getName());
                if (tid == myTid || tid == myPid) {
                } else {
                    String name = readThreadName(task);
                    if (name != null && isDemotableThread(name)) {
                        Process.setThreadPriority(tid, 19);
                        demoted++;
                    }
                }
            } catch (NumberFormatException e) {
            } catch (Throwable ignored) {
            }
            i++;
        }
        if (demoted > 0) {
            Log.i("BgThreadDemoter", "demoted " + demoted + " bg threads to LOWEST");
        }
    }

    private static boolean isDemotableThread(String name) {
        for (String prefix : DEMOTABLE_THREAD_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String readThreadName(File task) {
        File comm = new File(task, "comm");
        try (BufferedReader reader = new BufferedReader(new FileReader(comm))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Throwable ignored) {
            return null;
        }
    }
}
