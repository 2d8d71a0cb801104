/*
 * Checks off the main thread whether any given path is, or contains below it, a file whose
 * lowercased name ends with a configured suffix, and reports the answer on the main thread. check
 * hands the work to one worker thread, so checks run one at a time in submission order, and
 * notifyResult posts each result through a main-looper Handler.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ForbiddenFileChecker {

    private final Set suffixes;
    private final ExecutorService executor;
    private final Handler handler;

    public ForbiddenFileChecker(Set set) {
        this.suffixes = set;
        this.executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setName("ForbiddenFileChecker");
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        });
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Missing or unreadable paths count as clean; directories are searched depth-first and the
     * search stops at the first match. Only the name is lowercased, so suffixes must be lowercase
     * to match, e.g. ".APK" never matches.
     */
    private boolean hasForbiddenFile(String filePath) {
        File file = new File(filePath);

        if (!file.exists() || !file.canRead()) {
            return false;
        }

        if (file.isFile()) {
            String fileName = file.getName().toLowerCase();
            for (String suffix : (Set<String>) suffixes) {
                if (fileName.endsWith(suffix)) {
                    return true;
                }
            }
            return false;
        } else {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                return false;
            }
            for (File child : children) {
                if (hasForbiddenFile(child.getAbsolutePath())) {
                    return true;
                }
            }
            return false;
        }
    }

    private boolean anyForbiddenFile(List paths) {

        Iterator it = paths.iterator();
        while (it.hasNext()) {
            String p = (String) it.next();
            // Null or blank entries are skipped rather than failing the whole check.
            if (p == null || p.trim().isEmpty()) continue;
            if (hasForbiddenFile(p)) return true;
        }

        return false;
    }

    private void checkInBackground(List paths, ResultCallback callback) {
        boolean result = anyForbiddenFile(paths);
        notifyResult(callback, result);
    }

    private void notifyResult(final ResultCallback callback, final boolean result) {
        handler.post(() -> callback.onResult(result));
    }

    public void check(List paths, ResultCallback callback) {
        // An empty list still gets a false result, delivered asynchronously through the Handler
        // like any other.
        if (paths == null || paths.isEmpty()) {
            notifyResult(callback, false);
            return;
        }

        try {
            // Once shutdown has run, submission is rejected and the callback is never invoked.
            executor.submit(() -> checkInBackground(paths, callback));
        } catch (RejectedExecutionException e) {
            // 执行器已关闭，忽略
        }
    }

    public boolean isShutdown() {
        return executor == null || executor.isShutdown();
    }

    public void shutdown() {
        executor.shutdown();
        // Only results already queued on the main thread are dropped; a check still running on the
        // worker can post afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    public interface ResultCallback {
        void onResult(boolean hasForbiddenFile);
    }
}
