package engine.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import o3.g_2;
import o3.l_2;
import app.clean2.TaskExecutor;

/**
 * Process-wide holder that runs engine updates on the shared TaskExecutor and delivers their
 * results on the main thread.
 */
public final class EngineUpdateManager {
    private static EngineUpdateManager instance;
    public static final Companion companion = new Companion(null);
    private final Context appContext;
    private final Handler mainHandler;

    public static final class Companion {
        public Companion(g_2 marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Synchronized on the companion, so concurrent first calls create only one manager. Later
         * calls ignore their context and return the existing manager.
         */
        public synchronized final EngineUpdateManager getOrCreate(Context context) {
            l_2.e(context, "context");
            if (EngineUpdateManager.getInstance() == null) {
                EngineUpdateManager.setInstance(new EngineUpdateManager(context, null));
            }
            EngineUpdateManager instance = EngineUpdateManager.getInstance();
            l_2.b(instance);
            return instance;
        }
    }

    public static final EngineUpdateManager getInstance() {
        return instance;
    }

    public static final Handler getMainHandler(EngineUpdateManager engineUpdateManager) {
        return engineUpdateManager.mainHandler;
    }

    public static final void setInstance(EngineUpdateManager engineUpdateManager) {
        instance = engineUpdateManager;
    }

    public static final synchronized EngineUpdateManager get(Context context) {
        return companion.getOrCreate(context);
    }

    /**
     * Keeps only the application context, so the long-lived singleton holds no Activity.
     */
    private EngineUpdateManager(Context context) {
        // Bound to the main looper, so callbacks reach the caller on the main thread whichever
        // thread the engines report from.
        this.mainHandler = new Handler(Looper.getMainLooper());
        Context applicationContext = context.getApplicationContext();
        l_2.d(applicationContext, "getApplicationContext(...)");
        this.appContext = applicationContext;
    }

    public EngineUpdateManager(Context context, g_2 marker) {
        this(context);
    }

    /**
     * With an empty engineDescs, onUpdateFinished is never delivered: the task's count starts at
     * zero and only grows. A null callback still runs every update, with nothing delivered.
     */
    public final void updateEngines(EngineUpdateTask.UpdateCallback updateCallback, EngineDesc... engineDescArr) {
        l_2.e(engineDescArr, "engineDescs");
        // Runs the update task without delay, using the executor's default arguments
        TaskExecutor.execute(TaskExecutor.Companion.getInstance(), new EngineUpdateTask(this.appContext, engineDescArr, new MainThreadListener(updateCallback)), 0L, 2, null);
    }

    // Forwards the task's callbacks to the main thread
    private final class MainThreadListener implements EngineUpdateTask.UpdateCallback {
        private final EngineUpdateTask.UpdateCallback callback;

        public MainThreadListener(EngineUpdateTask.UpdateCallback updateCallback) {
            this.callback = updateCallback;
        }

        @Override
        public void onEngineUpdateFinished(AbsEngine absEngine, int i, int i2) {
            // Both callbacks post to the same handler, so each engine's result arrives before the
            // overall finish that follows it.
            if (this.callback != null) {
                EngineUpdateManager.getMainHandler(EngineUpdateManager.this).post(() -> dispatchEngineFinished(this, absEngine, i, i2));
            }
        }

        private static final void dispatchEngineFinished(MainThreadListener mainThreadListener, AbsEngine absEngine, int i, int i2) {
            mainThreadListener.callback.onEngineUpdateFinished(absEngine, i, i2);
        }

        @Override
        public void onUpdateFinished() {
            if (this.callback != null) {
                EngineUpdateManager.getMainHandler(EngineUpdateManager.this).post(() -> dispatchUpdateFinished(this));
            }
        }

        private static final void dispatchUpdateFinished(MainThreadListener mainThreadListener) {
            mainThreadListener.callback.onUpdateFinished();
        }
    }
}
