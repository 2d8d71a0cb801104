package app.util2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared pool for short background jobs (starting scans, saving settings).
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor sInstance = new BackgroundExecutor();

    private final AtomicInteger mCount = new AtomicInteger(1);
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "BackgroundExecutor #" + mCount.getAndIncrement());
        }
    });

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public Future<?> submit(Runnable runnable) {
        return mExecutor.submit(runnable);
    }
}
