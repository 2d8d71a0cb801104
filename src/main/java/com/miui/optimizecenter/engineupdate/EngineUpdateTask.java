/*
 * Runs an update on every engine described by the given descriptors and reports each result, then
 * a single completion, to a callback. runUpdates creates one engine per descriptor and hands all
 * of them one shared listener. That listener forwards each result and counts it atomically, firing
 * onUpdateFinished when the count reaches the number of descriptors.
 */
package com.miui.optimizecenter.engineupdate;

import android.content.Context;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import java.util.concurrent.atomic.AtomicInteger;

public class EngineUpdateTask implements Runnable {
    private EngineUpdateCallback callback;
    private Context context;
    private EngineDesc[] engineDescs;
    /**
     * Atomic so concurrent reports each receive a distinct count, letting exactly one of them see
     * the total.
     */
    private AtomicInteger finishedCount = new AtomicInteger();
    private AbsEngine.EngineUpdateListener listener = new UpdateListener();
    private int total;

    public interface EngineUpdateCallback {
        void onEngineUpdateFinished(AbsEngine engine, int index, int value);

        void onUpdateFinished();
    }

    public EngineUpdateTask(Context context, EngineDesc[] engineDescArr, EngineUpdateCallback listener) {
        this.context = context.getApplicationContext();
        this.engineDescs = engineDescArr;
        this.callback = listener;
        // Taken from the array length; a null array throws a NullPointerException here.
        this.total = engineDescArr.length;
    }

    public void run() {
        runUpdates();
    }

    public void runUpdates() {
        // An empty array needs its own completion call, because no engine will ever call the
        // listener to reach the count.
        if (this.total == 0 && this.callback != null) {
            this.callback.onUpdateFinished();
        }
        for (EngineDesc engine : this.engineDescs) {
            AbsEngine.createEngine(engine, this.context).update(this.listener);
        }
    }

    // Reports each engine result and signals completion once all engines have finished.
    private class UpdateListener implements AbsEngine.EngineUpdateListener {
        private UpdateListener() {
        }

        public void onUpdateFinished(AbsEngine engine, int index, int value) {
            if (EngineUpdateTask.this.callback != null) {
                EngineUpdateTask.this.callback.onEngineUpdateFinished(engine, index, value);
                // Example: with total 3, only the third result makes incrementAndGet return 3 and
                // triggers onUpdateFinished once. When callback is null the count is never
                // advanced.
                if (EngineUpdateTask.this.finishedCount.incrementAndGet() == EngineUpdateTask.this.total) {
                    EngineUpdateTask.this.callback.onUpdateFinished();
                }
            }
        }
    }
}
