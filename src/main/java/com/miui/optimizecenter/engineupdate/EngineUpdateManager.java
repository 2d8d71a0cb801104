/*
 * Starts engine updates on a background executor and relays their results to a caller's callback
 * on the main thread. startUpdate wraps the callback in a ListenerProxy and hands it, with the
 * engine descriptors, to an EngineUpdateTask run by the heavy executor. The proxy turns each
 * callback into a runnable posted to a main-looper Handler. One shared instance keeps the
 * application context, so the Context from the first getInstance call is the one used.
 */
package com.miui.optimizecenter.engineupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;

public class EngineUpdateManager {
    private static EngineUpdateManager instance;
    private Context context;
    /**
     * Bound to the main looper, so posted results run on the UI thread whatever thread the engines
     * report from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized EngineUpdateManager getInstance(Context context) {
        EngineUpdateManager engineUpdateManager;
        synchronized (EngineUpdateManager.class) {
            if (instance == null) {
                instance = new EngineUpdateManager(context);
            }
            engineUpdateManager = instance;
        }
        return engineUpdateManager;
    }

    private EngineUpdateManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold the Activity or
        // Service passed in.
        this.context = context.getApplicationContext();
    }

    public void startUpdate(EngineUpdateTask.EngineUpdateCallback listener, EngineDesc... engineDescArr) {
        TaskExecutor.getInstance().executeHeavy(new EngineUpdateTask(this.context, engineDescArr, new ListenerProxy(listener)));
    }

    // Forwards engine update results to the wrapped listener on the main thread.
    class ListenerProxy implements EngineUpdateTask.EngineUpdateCallback {
        EngineUpdateTask.EngineUpdateCallback listener;

        public ListenerProxy(EngineUpdateTask.EngineUpdateCallback listener) {
            this.listener = listener;
        }

        public void onEngineUpdateFinished(AbsEngine engine, int index, int value) {
            if (this.listener != null) {
                // With a null listener, results are dropped rather than posted.
                EngineUpdateManager.this.handler.post(new EngineFinishedRunnable(this, engine, index, value));
            }
        }

        public void onUpdateFinished() {
            if (this.listener != null) {
                EngineUpdateManager.this.handler.post(new UpdateFinishedRunnable(this));
            }
        }
    }
}
