/*
 * Gives the process one entry point that starts engine updates on a background executor and passes
 * their progress back to the caller on the main thread. The first call to get or getOrCreate
 * builds the single instance, which keeps the application context and a Handler tied to the main
 * looper. updateEngines wraps the caller's callback in a MainThreadListener and gives it, with the
 * engine descriptors, to an EngineUpdateTask submitted to TaskExecutor. Each per-engine result and
 * the final completion are then posted through the shared handler.
 */
package engine.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.clean2.TaskExecutor;

public final class EngineUpdateManager {
    /**
     * Set lazily by Companion.getOrCreate and reused after that, so any context passed to later
     * calls is only null-checked and then ignored.
     */
    private static EngineUpdateManager instance;
    public static final Companion companion = new Companion(null);
    private final Context appContext;
    private final Handler mainHandler;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Synchronized on the companion, so the null check and the assignment run under one lock
         * and two racing first calls cannot each build an instance.
         */
        public synchronized final EngineUpdateManager getOrCreate(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (EngineUpdateManager.getInstance() == null) {
                EngineUpdateManager.setInstance(new EngineUpdateManager(context, null));
            }
            EngineUpdateManager instance = EngineUpdateManager.getInstance();
            Intrinsics.checkNotNull(instance);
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

    private EngineUpdateManager(Context context) {
        // Tied to the main looper whatever thread first creates the manager, so every posted
        // callback runs on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to a short-lived context.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.appContext = applicationContext;
    }

    public EngineUpdateManager(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * The callback may be null, and the wrapper then drops every event. The method returns once
     * the task is queued, before any engine has reported.
     */
    public final void updateEngines(EngineUpdateTask.UpdateCallback updateCallback, EngineDesc... engineDescArr) {
        Intrinsics.checkNotNullParameter(engineDescArr, "engineDescs");
        // Runs the update task without delay
        TaskExecutor.getInstance().execute(new EngineUpdateTask(this.appContext, engineDescArr, new MainThreadListener(updateCallback)));
    }

    // Forwards the task's callbacks to the main thread
    private final class MainThreadListener implements EngineUpdateTask.UpdateCallback {
        private final EngineUpdateTask.UpdateCallback callback;

        public MainThreadListener(EngineUpdateTask.UpdateCallback updateCallback) {
            this.callback = updateCallback;
        }

        @Override
        public void onEngineUpdateFinished(AbsEngine absEngine, int updateType, int errorCode) {
            // Checked before posting, so nothing is queued when there is no listener and
            // dispatchEngineFinished never sees a null callback.
            if (this.callback != null) {
                EngineUpdateManager.getMainHandler(EngineUpdateManager.this).post(() -> dispatchEngineFinished(this, absEngine, updateType, errorCode));
            }
        }

        /**
         * Runs on the main thread from the posted lambda and passes the engine, update type and
         * error code through unchanged.
         */
        private static final void dispatchEngineFinished(MainThreadListener mainThreadListener, AbsEngine absEngine, int updateType, int errorCode) {
            mainThreadListener.callback.onEngineUpdateFinished(absEngine, updateType, errorCode);
        }

        @Override
        public void onUpdateFinished() {
            if (this.callback != null) {
                // Uses the same handler as the per-engine events, so it is delivered after every
                // per-engine event that was posted before it.
                EngineUpdateManager.getMainHandler(EngineUpdateManager.this).post(() -> dispatchUpdateFinished(this));
            }
        }

        private static final void dispatchUpdateFinished(MainThreadListener mainThreadListener) {
            mainThreadListener.callback.onUpdateFinished();
        }
    }
}
