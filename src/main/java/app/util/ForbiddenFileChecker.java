/*
 * Checks off the main thread whether any path in a list is, or contains, a readable file whose
 * name ends with one of the given extensions. The answer goes to a callback on the main thread.
 * All checks share one worker thread, so they run one at a time in submission order.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ForbiddenFileChecker {

    public interface ResultCallback {
        void onResult(boolean result);
    }

    private final ExecutorService executor;
    private final Set extensions;
    private final Handler mainHandler;

    public ForbiddenFileChecker(Set extensions) {
        this.extensions = extensions;
        // The single worker serialises checks; the factory names it and gives it top priority.
        this.executor = Executors.newSingleThreadExecutor(ForbiddenFileChecker::newWorkerThread);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Depth-first, stopping at the first hit. Missing, unreadable or unlistable entries count as
     * false. Only the file name is lowercased, so extensions must be lowercase to match.
     */
    private boolean hasForbiddenFile(String path) {
        File file = new File(path);
        if (!file.exists() || !file.canRead()) {
            return false;
        }
        if (file.isFile()) {
            String name = file.getName().toLowerCase();
            for (Object extension : extensions) {
                if (name.endsWith((String) extension)) {
                    return true;
                }
            }
            return false;
        }
        File[] children = file.listFiles();
        if (children != null && children.length != 0) {
            for (File child : children) {
                if (hasForbiddenFile(child.getAbsolutePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean containsForbiddenFile(List paths) {
        for (Object item : paths) {
            String path = (String) item;
            // Null or blank entries are skipped instead of being checked.
            if (path != null && !path.trim().isEmpty() && hasForbiddenFile(path)) {
                return true;
            }
        }
        return false;
    }

    private void checkAndNotify(List paths, ResultCallback callback) {
        postResult(callback, containsForbiddenFile(paths));
    }

    private static Thread newWorkerThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("ForbiddenFileChecker");
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }

    private static void notifyResult(ResultCallback callback, boolean result) {
        callback.onResult(result);
    }

    private void postResult(ResultCallback callback, boolean result) {
        mainHandler.post(() -> notifyResult(callback, result));
    }

    public void check(List paths, ResultCallback callback) {
        // A null or empty list skips the worker and posts false straight to the main thread.
        if (paths == null || paths.isEmpty()) {
            postResult(callback, false);
        } else {
            executor.submit(() -> checkAndNotify(paths, callback));
        }
    }

    public boolean isShutdown() {
        ExecutorService executorService = executor;
        return executorService == null || executorService.isShutdown();
    }

    /**
     * Removing pending main-thread messages drops any results not yet delivered; later checks that
     * reach the executor are rejected.
     */
    public void shutdown() {
        executor.shutdown();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
