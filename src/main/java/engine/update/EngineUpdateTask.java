/*
 * Updates a fixed set of engines in one run, reporting each engine's result and then one overall
 * completion once every engine has reported. The constructor records how many descriptors there
 * are. run creates one engine per descriptor and starts its update with a single shared listener.
 * That listener forwards each result to the callback and counts the results in an atomic counter
 * until the count reaches the number of descriptors.
 */
package engine.update;

import android.content.Context;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

public final class EngineUpdateTask implements Runnable {
    private final Context appContext;
    private final UpdateCallback callback;
    private final EngineDesc[] engineDescs;
    /**
     * Taken once from the array length, so the completion check compares against a fixed target.
     */
    private final int engineCount;
    /**
     * Atomic because engine reports may arrive on different threads; each increment yields a
     * distinct value, so only one report can see it equal engineCount.
     */
    private final AtomicInteger finishedCount;
    private final AbsEngine.EngineUpdateListener listener;

    public EngineUpdateTask(Context context, EngineDesc[] engineDescArr, UpdateCallback updateCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(engineDescArr, "mEngineDescs");
        this.finishedCount = new AtomicInteger();
        this.listener = new EngineListener();
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.appContext = applicationContext;
        this.engineDescs = engineDescArr;
        this.callback = updateCallback;
        this.engineCount = engineDescArr.length;
    }

    public static final AtomicInteger getFinishedCount(EngineUpdateTask engineUpdateTask) {
        return engineUpdateTask.finishedCount;
    }

    public static final UpdateCallback getCallback(EngineUpdateTask engineUpdateTask) {
        return engineUpdateTask.callback;
    }

    public static final int getEngineCount(EngineUpdateTask engineUpdateTask) {
        return engineUpdateTask.engineCount;
    }

    private final class EngineListener implements AbsEngine.EngineUpdateListener {
        public EngineListener() {
        }

        @Override
        public void onUpdateFinished(AbsEngine absEngine, int updateType, int errorCode) {
            Intrinsics.checkNotNullParameter(absEngine, "absEngine");
            // With no callback the counter is never advanced, since no one would receive the
            // completion.
            if (EngineUpdateTask.this.callback != null) {
                EngineUpdateTask.this.callback.onEngineUpdateFinished(absEngine, updateType, errorCode);
                // With three engines, the reports raise the counter to 1, 2 and 3. Only the third
                // report triggers onUpdateFinished, right after that engine's own result has been
                // forwarded.
                if (EngineUpdateTask.this.finishedCount.incrementAndGet() == EngineUpdateTask.this.engineCount) {
                    EngineUpdateTask.this.callback.onUpdateFinished();
                }
            }
        }
    }

    public final void updateAll() {
        // An empty array would never trigger the listener, so completion is reported here directly
        // and the loop below then does nothing.
        if (this.engineCount == 0 && this.callback != null) {
            this.callback.onUpdateFinished();
        }
        EngineDesc[] engineDescArr = this.engineDescs;
        Context context = this.appContext;
        AbsEngine.EngineUpdateListener engineUpdateListener = this.listener;
        for (EngineDesc engineDesc : engineDescArr) {
            // Each descriptor gets a new engine from AbsEngine.createEngine, and all of them share
            // this task's listener and counter.
            AbsEngine.createEngine(engineDesc, context).update(engineUpdateListener);
        }
    }

    @Override
    public void run() {
        updateAll();
    }

    public interface UpdateCallback {
        void onEngineUpdateFinished(AbsEngine absEngine, int updateType, int errorCode);

        void onUpdateFinished();
    }
}
