/*
 * Runs engine updates off the main thread and delivers their progress on the main thread. One
 * shared instance is created lazily under a lock by the companion and holds the application
 * context and a main-looper Handler. startUpdate wraps the caller's callback in a
 * ForwardingListener and hands an UpdateTask to BackgroundExecutor. The task reports each engine's
 * completion, and then the end of the batch, to that listener. The listener re-posts every event
 * to the main Handler, so the caller's callback never runs on the thread that reported it.
 */
package app.update;

import a3.DefaultConstructorMarker;
import a3.Intrinsics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util2.BackgroundExecutor;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;

/**
 * 引擎升级管理器。
 */
public final class UpdateManager {
    public static final Companion companion = new Companion(null);
    /**
     * Written only through setInstance, which Companion.get calls while it holds its lock.
     */
    private static UpdateManager sInstance;
    private final Context appContext;
    private final Handler mainHandler;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * Synchronized on the companion, so threads calling at the same moment see one
         * check-then-create and share a single instance. Intrinsics.b then asserts the result is
         * non-null.
         */
        public final synchronized UpdateManager get(Context context) {
            Intrinsics.e(context, "context");
            UpdateManager updateManager;
            if (UpdateManager.getInstance() == null) {
                UpdateManager.setInstance(new UpdateManager(context, null));
            }
            updateManager = UpdateManager.getInstance();
            Intrinsics.b(updateManager);
            return updateManager;
        }
    }

    private UpdateManager(Context context) {
        // Bound to the main looper, so anything posted here runs on the main thread whatever
        // thread posts it.
        mainHandler = new Handler(Looper.getMainLooper());
        Context applicationContext = context.getApplicationContext();
        Intrinsics.d(applicationContext, "context.applicationContext");
        appContext = applicationContext;
    }

    /**
     * Moves UpdateTask events to the main thread. When the wrapped callback is null, events are
     * dropped without posting.
     */
    private final class ForwardingListener implements UpdateTask.Callback {
        private final UpdateTask.Callback delegate;

        public ForwardingListener(UpdateTask.Callback callback) {
            this.delegate = callback;
        }

        /**
         * Runs on the main thread from a posted lambda and passes the engine and both ints through
         * unchanged.
         */
        private static final void notifyEngineUpdateFinished(ForwardingListener forwardingListener, AbsEngine absEngine, int i, int i2) {
            Intrinsics.e(forwardingListener, "this$0");
            forwardingListener.delegate.onEngineUpdateFinished(absEngine, i, i2);
        }

        private static final void notifyUpdateFinished(ForwardingListener forwardingListener) {
            Intrinsics.e(forwardingListener, "this$0");
            forwardingListener.delegate.onUpdateFinished();
        }

        @Override
        public void onEngineUpdateFinished(AbsEngine absEngine, int i, int i2) {
            if (delegate != null) {
                final ForwardingListener forwardingListener = this;
                final AbsEngine absEngine2 = absEngine;
                final int i3 = i;
                final int i4 = i2;
                // The arguments are copied into final locals for the lambda, and the Handler runs
                // posts in the order made.
                getHandler(UpdateManager.this).post(() -> notifyEngineUpdateFinished(forwardingListener, absEngine2, i3, i4));
            }
        }

        @Override
        public void onUpdateFinished() {
            if (delegate != null) {
                final ForwardingListener forwardingListener = this;
                getHandler(UpdateManager.this).post(() -> notifyUpdateFinished(forwardingListener));
            }
        }
    }

    /**
     * Static accessor that lets the inner listener reach the outer instance's Handler.
     */
    public static final Handler getHandler(UpdateManager updateManager) {
        return updateManager.mainHandler;
    }

    public static final UpdateManager getInstance() {
        return sInstance;
    }

    public static final void setInstance(UpdateManager updateManager) {
        sInstance = updateManager;
    }

    /**
     * Holds the class lock and then, inside Companion.get, the companion lock, and returns the
     * same shared instance.
     */
    public static final synchronized UpdateManager obtain(Context context) {
        return companion.get(context);
    }

    /**
     * The marker argument is ignored, and this simply delegates to the private constructor.
     */
    public UpdateManager(Context context, DefaultConstructorMarker defaultConstructorMarker) {
        this(context);
    }

    public final void startUpdate(UpdateTask.Callback callback, EngineDesc... engineDescArr) {
        Intrinsics.e(engineDescArr, "engineDescs");
        // Each call builds a fresh task and listener, and the descriptors array is passed on as
        // is. An empty array makes the task report onUpdateFinished at once.
        BackgroundExecutor.post(BackgroundExecutor.Dispatchers.getInstance(), new UpdateTask(appContext, engineDescArr, new ForwardingListener(callback)), 0L, 2, null);
    }
}
