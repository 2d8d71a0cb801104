/*
 * Creates one engine per EngineDesc, starts its update with a shared listener, and counts
 * completions. The callback hears about each engine as it finishes and then, when the count
 * reaches the number of descriptors, about the whole batch. run just calls updateEngines, which is
 * what lets an executor take the task. A null callback means no notifications are sent and the
 * count is not advanced.
 */
package app.update;

import a3.Intrinsics;

import android.content.Context;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import java.util.concurrent.atomic.AtomicInteger;

public final class UpdateTask implements Runnable {
    private final Context appContext;
    private final Callback callback;
    private final EngineDesc[] engineDescs;
    /**
     * Shared by every engine's completion, so updates that finish on different threads still count
     * correctly.
     */
    private final AtomicInteger finishedCount;
    private final int engineCount;
    private final AbsEngine.EngineUpdateListener listener;//ProgressListener

    public interface Callback {
        /**
         * The engine and both ints are forwarded unchanged from the engine's listener.
         */
        void onEngineUpdateFinished(AbsEngine absEngine, int i, int i2);

        void onUpdateFinished();
    }

    private final class ProgressListener implements AbsEngine.EngineUpdateListener {
        public ProgressListener() {
        }

        @Override // com.miui.optimizecenter.manager.engine.AbsEngine.EngineUpdateListener
        public void onUpdateFinished(AbsEngine absEngine, int i, int i2) {
            Intrinsics.e(absEngine, "absEngine");
            if (callback != null) {
                callback.onEngineUpdateFinished(absEngine, i, i2);
                // incrementAndGet gives each completion its own count, so only one sees
                // engineCount. With three engines the counts are 1, 2 and 3, and only the third
                // triggers onUpdateFinished.
                if (finishedCount.incrementAndGet() == engineCount) {
                    callback.onUpdateFinished();
                }
            }
        }
    }

    /**
     * Static accessors exposing private state to other code.
     */
    public static final AtomicInteger getFinishedCount(UpdateTask updateTask) {
        return updateTask.finishedCount;
    }

    public static final Callback getCallback(UpdateTask updateTask) {
        return updateTask.callback;
    }

    public static final int getEngineCount(UpdateTask updateTask) {
        return updateTask.engineCount;
    }

    public UpdateTask(Context context, EngineDesc[] engineDescArr, Callback callback) {
        Intrinsics.e(context, "context");
        Intrinsics.e(engineDescArr, "mEngineDescs");
        this.finishedCount = new AtomicInteger();
        this.listener = new ProgressListener();
        Context applicationContext = context.getApplicationContext();
        Intrinsics.d(applicationContext, "context.applicationContext");
        this.appContext = applicationContext;
        this.engineDescs = engineDescArr;
        this.callback = callback;
        // Fixed from the array length at construction, while the array reference itself is kept,
        // not copied.
        this.engineCount = engineDescArr.length;
    }

    public final void updateEngines() {
        // With no descriptors no engine would ever report, so the batch is declared finished here.
        if (this.engineCount == 0 && this.callback != null) {
            this.callback.onUpdateFinished();
        }
        EngineDesc[] engineDescArr = this.engineDescs;
        int length = engineDescArr.length;
        for (int i = 0; i < length; i++) {
            // Every engine gets the application context and the same ProgressListener instance.
            AbsEngine.createEngine(engineDescArr[i], appContext).update(listener);
        }
    }

    @Override
    public void run() {
        updateEngines();
    }
}
